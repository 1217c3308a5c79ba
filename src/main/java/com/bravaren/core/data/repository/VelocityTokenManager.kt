/*
 * Exchanges an authorization code for a partner OAuth token and keeps that token fresh in the
 * background. The public fetch builds a Retrofit client for the configured token host and stores
 * the token response. It then launches a loop that waits until 30 seconds before expiry, refreshes
 * with the stored refresh token, stores the result and repeats. The accessToken getter reads
 * whatever response is stored at that moment, and stop cancels the loop.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.models.VelocityTokenResponse
import com.bravaren.core.data.network.booking.VelocityPartnerApiService
import com.bravaren.core.domain.model.offer.VelocityConfig
import com.bravaren.core.domain.utils.DomainResources
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class VelocityTokenManager(
    private val httpClient: OkHttpClient,
    private val factory: Converter.Factory,
    private val domainResources: DomainResources,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Assigned only in fetch; refresh reaches it only once fetch has stored a response.
     */
    private lateinit var service: VelocityPartnerApiService
    private lateinit var retrofit: Retrofit
    private var refreshJob: Job? = null
    /**
     * Latest token response, written by fetch and the refresh loop and read by accessToken.
     */
    private var response: VelocityTokenResponse? = null

    val accessToken: String?
        get() {
            return response?.accessToken
        }

    suspend fun fetch(
        config: VelocityConfig,
        code: String
    ): String? {
        // The client is rebuilt on every fetch, so each call uses its own config's host.
        retrofit = Retrofit.Builder()
                .baseUrl(config.oauthTokenHost.assertSuffix())
                .addConverterFactory(factory)
                .client(httpClient)
                .build()

        service = retrofit
                .create(VelocityPartnerApiService::class.java)

        val response = fetch(code, config)

        if (response != null) {
            this.response = response
            // Cancelling the previous loop keeps just one refresh chain running.
            refreshJob?.cancel()
            // The handler discards any exception, so a failed refresh ends the loop without
            // crashing the app.
            refreshJob = CoroutineScope(ioDispatcher + CoroutineExceptionHandler { _, _ -> })
                    .launch { refresh(response.beforeExpiry, config) }
        }

        return response?.accessToken
    }

    @Suppress("KotlinConstantConditions")
    private suspend fun fetch(
        code: String,
        config: VelocityConfig
    ): VelocityTokenResponse? {
        val clientId = config.oauthClientId
        val secret = config.oauthSecret
        // The redirect URI is the app's deeplink scheme with the velocity-oauth host.
        val otpRedirect = "${domainResources.getDeeplinkScheme()}://velocity-oauth"
        return service.fetchToken(code, clientId, secret, otpRedirect).body()
    }

    suspend fun refresh(
        delayMillis: Long,
        config: VelocityConfig
    ): VelocityTokenResponse? {
        delay(delayMillis)

        // A missing stored response or refresh token ends the chain with null.
        val response = response ?: return null
        val refreshToken = response.refreshToken ?: return null

        val clientId = config.oauthClientId

        // On failure body() is null, so the stored response is cleared and accessToken turns null.
        // The next round then waits the default 270 s and returns null.
        return service.refreshToken(clientId, refreshToken).body()
                .also {
                    this.response = it
                    refresh(it.beforeExpiry, config)
                }
    }

    fun stop() {
        // Stopping keeps the stored response, so accessToken still returns the last token.
        refreshJob?.cancel()
    }

    private companion object {
        const val BEFORE_EXPIRY = 30L

        const val DEFAULT_EXPIRY = 5L * 60 // -> 5 mins (minutes -> seconds)

        /**
         * For example, expiresIn 3600 gives 3570 s, which is 3,570,000 ms; a missing value gives
         * (300 − 30) s, which is 270,000 ms.
         */
        val VelocityTokenResponse?.beforeExpiry: Long
            get() = (this?.expiresIn?.toLong() ?: DEFAULT_EXPIRY).minus(BEFORE_EXPIRY)
                    .let { TimeUnit.SECONDS.toMillis(it) }

        val VelocityTokenResponse?.beforeRefreshExpiry: Long
            get() = (this?.refreshExpiresIn?.toLong() ?: DEFAULT_EXPIRY)
                    .minus(BEFORE_EXPIRY)
                    .let { TimeUnit.SECONDS.toMillis(it) }

        /**
         * Retrofit needs a base URL ending in '/', so one is appended only when it is missing.
         */
        fun String.assertSuffix(suffix: Char = '/'): String {
            return if (endsWith(suffix)) this else "$this$suffix"
        }
    }
}
