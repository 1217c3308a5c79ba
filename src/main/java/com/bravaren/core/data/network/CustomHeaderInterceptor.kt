/*
 * Adds app, user, region, marketing and analytics headers to each outgoing OkHttp request, then
 * forwards the rebuilt request down the chain. Each value is read from the injected storages and
 * controllers at call time. Each optional header is added only when its source is non-null. The
 * version, interaction studio ID and client time also feed a colon-joined seed, and the request ID
 * header is derived from that seed.
 */
package com.bravaren.core.data.network

import com.bravaren.core.data.utils.generateUUIDFromString
import com.bravaren.core.domain.provider.BuildConfigProvider
import com.bravaren.core.domain.repository.AnalyticsDataStorage
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.UserProfileDataController
import com.bravaren.core.domain.utils.formatCosmosDateTimeWithDefaultLocale
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber
import java.util.Date

class CustomHeaderInterceptor(
    private val sessionDataStorage: SessionDataStorage,
    private val analyticsDataStorage: AnalyticsDataStorage,
    private val buildConfigProvider: BuildConfigProvider,
    private val userProfileRepository: UserProfileDataController,
    private val localUserDataStorage: LocalUserDataStorage,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // newBuilder starts from the original request, so its existing headers stay. addHeader
        // appends rather than replaces, so a name already present is sent twice.
        val requestBuilder = chain.request().newBuilder()
        val appVersion =
            "${buildConfigProvider.versionName}.${buildConfigProvider.versionCode}"
        requestBuilder.addHeader(Headers.PLATFORM, "android")
        requestBuilder.addHeader(Headers.APP_VERSION, appVersion)
        requestBuilder.addHeader(Headers.USER_AGENT, buildConfigProvider.userAgent)
        localUserDataStorage.regionCode.value?.apply {
            requestBuilder.addHeader(Headers.APP_REGION, this)
        }
        sessionDataStorage.utmMedium?.let { utm ->
            requestBuilder.addHeader(Headers.UTM_MEDIUM, utm)
        }
        sessionDataStorage.utmCampaign?.let { utm ->
            requestBuilder.addHeader(Headers.UTM_CAMPAIGN, utm)
        }
        sessionDataStorage.utmSource?.let { utm ->
            requestBuilder.addHeader(Headers.UTM_SOURCE, utm)
        }

        // The current profile value is read once here for the token and again below for the tier,
        // so the two headers come from separate reads.
        userProfileRepository.userProfile.value?.apply {
            userToken?.let { token ->
                requestBuilder.addHeader(Headers.USER_TOKEN, token)
            }
        }

        userProfileRepository.userProfile.value?.apply {
            // The tier is sent as its name lowercased, e.g. a name GOLD becomes gold.
            subscriberTier?.let { tier ->
                requestBuilder.addHeader(Headers.SUBSCRIPTION_TIER, tier.name.lowercase())
            }
        }
        userProfileRepository.subscriptionRegion.value?.apply {
            requestBuilder.addHeader(
                Headers.SUBSCRIPTION_REGION,
                this,
            )
        }

        analyticsDataStorage.sfmcMemberID?.let { id ->
            requestBuilder.addHeader(Headers.SFMC_MEMBER_ID, id)
        }

        analyticsDataStorage.deviceID?.let { id ->
            requestBuilder.addHeader(Headers.DEVICE_ID, id)
        }

        // Held in a local because it is both sent as a header and joined into the request ID seed.
        val interactionStudioID = analyticsDataStorage.interactionStudioID
        interactionStudioID?.let { id ->
            requestBuilder.addHeader(Headers.INTERACTION_STUDIO_ID, id)
        }

        analyticsDataStorage.customerID?.let { id ->
            requestBuilder.addHeader(Headers.MEMBER_ID, id)
        }

        val clientTimeStamp = formatCosmosDateTimeWithDefaultLocale(date = Date())
        try {
            // The not-null assertion throws when formatting returned null; the catch logs it and
            // the request goes on without a client time header.
            requestBuilder.addHeader(Headers.CLIENT_TIME, clientTimeStamp!!,)
        } catch (e: Exception) {
            Timber.e(e)
        }
        val uuid = generateUUIDFromString(
            listOf(
                "android",
                appVersion,
                interactionStudioID,
                clientTimeStamp,
                getSecretKey()
            ).joinToString(separator = ":"),
        )
        uuid?.toString()?.let {
            requestBuilder.addHeader(Headers.REQUEST_ID, it)
        }
        requestBuilder.addHeader(Headers.APP_PACKAGE_ID, buildConfigProvider.applicationId)
        return chain.proceed(requestBuilder.build())
    }

    /**
     * Last seed part: three fixed words joined with hyphens.
     */
    private fun getSecretKey() = listOf("SECRET", "KEY", "PLACEHOLDER").joinToString("-")
}
