/*
 * Forwards app analytics events to AppsFlyer, Firebase Analytics and Facebook, converting one map
 * of typed parameters into each platform's key names and value format. Every outgoing payload
 * merges shared base parameters (app source, current region code, member id) with the caller's
 * values. Events only leave the device in production or when the local override flag is set.
 * Purchases go to Facebook's purchase API, and checkout items are reshaped per platform. The class
 * also publishes UTM tags as Firebase defaults and copies Firebase session, client and
 * installation ids into storage or to a callback.
 */
package com.bravaren.android.jupiter.analytics

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations
import com.bravaren.android.jupiter.analytics.AnalyticsParam.APP_SOURCE
import com.bravaren.android.jupiter.analytics.AnalyticsParam.CHECKOUT_CURRENCY
import com.bravaren.android.jupiter.analytics.AnalyticsParam.CHECKOUT_ITEMS
import com.bravaren.android.jupiter.analytics.AnalyticsParam.COUNTRY_CODE
import com.bravaren.android.jupiter.analytics.AnalyticsParam.REVENUE
import com.bravaren.android.jupiter.analytics.AnalyticsParam.USER_ID
import com.bravaren.android.jupiter.analytics.AnalyticsParam.UTM_CAMPAIGN
import com.bravaren.android.jupiter.analytics.AnalyticsParam.UTM_MEDIUM
import com.bravaren.android.jupiter.analytics.AnalyticsParam.UTM_SOURCE
import com.bravaren.core.domain.repository.AnalyticsDataStorage
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.KoinProperties
import java.math.BigDecimal
import java.util.Currency
import timber.log.Timber

class AnalyticsManagerImpl(
    private val context: Context,
    private val appsFlyerLib: AppsFlyerLib,
    private val koinProperties: KoinProperties,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val metadataRepository: MetadataRepository,
    private val localUserDataStorage: LocalUserDataStorage,
    private val userProfileRepository: UserProfileRepository,
    private val analyticsDataStorage: AnalyticsDataStorage,
    private val facebookEvents: AppEventsLogger,
    private val sessionDataStorage: SessionDataStorage
) : AnalyticsManager {

    companion object {
        private const val TAG = "AnalyticsManagerImpl"
    }

    /**
     * SDK setup runs first, then start, and only then is the AppsFlyer UID read and stored as the
     * device id.
     */
    override fun init(application: Application) {
        appsFlyerLib.init("YOUR_APPSFLYER_DEV_KEY", null, application)
        appsFlyerLib.setDebugLog(false)
        appsFlyerLib.start(application)
        analyticsDataStorage.deviceID = appsFlyerLib.getAppsFlyerUID(application)
    }

    override fun send(event: AnalyticEvent, params: Map<AnalyticsParam, Any?>) {

        // Outside production nothing is sent or logged unless the local override is on.
        if (koinProperties.isProductionEnvironment() || localUserDataStorage.alwaysSendAnalytics) {

            // Each platform is skipped when the event has no name for it, so one event can reach
            // any subset of the three.
            if (event.appsFlyer != null) {
                appsFlyerLib.logEvent(context, event.appsFlyer, toAppsFlyer(params))
            }
            if (event.firebase != null) {
                firebaseAnalytics.logEvent(event.firebase, toFirebase(params))
            }

            if (event.facebook != null) {
                // Purchases go through the dedicated Facebook purchase API with amount and currency
                if (event.facebook == AnalyticEvent.COMPLETE_PURCHASE.facebook) {
                    try {
                        // A non-Double revenue gives a null amount, and then logPurchase is
                        // skipped. Converting through toString keeps 9.99 as BigDecimal 9.99
                        // instead of its exact binary expansion.
                        val amount = if (params[REVENUE] is Double) {
                            BigDecimal((params[REVENUE] as Double).toString())
                        } else {
                            null
                        }
                        // A missing currency becomes an empty code, which Currency.getInstance
                        // rejects with IllegalArgumentException. The catch below logs it and the
                        // purchase is not sent.
                        val currency =
                            Currency.getInstance(params[CHECKOUT_CURRENCY] as? String ?: "")
                        if (amount != null && currency != null) {
                            facebookEvents.logPurchase(
                                amount,
                                currency,
                                toFacebook(params)
                            )
                        }
                    } catch (exception: RuntimeException) {
                        Timber.tag(TAG).e(exception)
                    }
                } else {
                    facebookEvents.logEvent(event.facebook, toFacebook(params))
                }
            }

            Timber.tag(TAG).d(params.toDebugLog(event))
        }
    }

    /**
     * Caller params override base params on the same key. Names are then mapped to AppsFlyer keys,
     * and checkout items are merged last, so their list keys replace any top-level key of the same
     * name.
     */
    private fun toAppsFlyer(params: Map<AnalyticsParam, Any?>): Map<String, Any?> {
        val baseParams = baseParams()

        val allParams = baseParams + params.filter {
            it.key.appsFlyer != null && it.key != CHECKOUT_ITEMS
        }

        // The items list is kept out of the flat map above and added back separately in
        // list-per-key form.
        val itemsList = params[CHECKOUT_ITEMS] as? List<Map<AnalyticsParam, Any?>>

        return allParams.entries.mapNotNull { (param, value) -> param.appsFlyer?.let { it to value } }.toMap()
            .run {
                itemsList?.let {
                    val items = itemsList.toCheckoutItems()
                    this + items
                } ?: this
            }
    }

    // Collects the values of all checkout items into one list per AppsFlyer key
    private fun List<Map<AnalyticsParam, Any?>>.toCheckoutItems(): Map<String, List<Any?>> {
        // Example: items [{A=5}, {A=7, B=1}] give A's AppsFlyer key -> [5, 7] and B's key -> [1].
        // An item lacking a key just contributes nothing to that list, so list positions need not
        // line up across keys.
        val checkoutItems = mutableMapOf<String, MutableList<Any?>>()

        forEach {
            it.forEach { (param, value) ->
                param.appsFlyer?.let { key ->
                    checkoutItems.getOrPut(key) { mutableListOf() }.add(value)
                }
            }
        }

        return checkoutItems
    }

    /**
     * Caller params override base params. Null values are dropped later, when the bundle is built.
     */
    private fun toFirebase(params: Map<AnalyticsParam, Any?>) =
        (baseParams() + params.filter { it.key.firebase != null })
            .toFirebaseBundle()

    /**
     * Filtering happens after the merge, so base params without a Facebook name are dropped too.
     */
    private fun toFacebook(params: Map<AnalyticsParam, Any?>) =
        (baseParams() + params)
            .filter {
                it.key.facebook != null
            }.toFacebookBundle()

    private fun Map<AnalyticsParam, Any?>.toFirebaseBundle(): Bundle {
        val bundle = Bundle()

        forEach { (param, value) ->
            value?.let {
                // Firebase receives Booleans as strings. Any List value is stored under the fixed
                // key "items" as a Bundle array, whatever the param's own key.
                when (it) {
                    is Boolean -> bundle.putString(param.firebase, it.toString())
                    is Int -> bundle.putInt(param.firebase, it)
                    is Double -> bundle.putDouble(param.firebase, it)
                    is List<*> -> bundle.putParcelableArray(
                        "items",
                        toItemsFirebase(it)
                    )
                    else -> bundle.putString(param.firebase, it.toString())
                }
            }
        }

        return bundle
    }

    private fun Map<AnalyticsParam, Any?>.toFacebookBundle(): Bundle {
        val bundle = Bundle()

        forEach { (param, value) ->
            value?.let { bundle.serializeValue(param.facebook, it) }
        }

        return bundle
    }

    /**
     * Each element must be a Map keyed by AnalyticsParam, otherwise the casts here throw.
     */
    private fun toItemsFirebase(items: List<*>) =
        items.map {
            val itemBundle = Bundle()

            forEachParam(it as Map<*, *>) { param, value ->
                itemBundle.serializeValue(param.firebase, value)
            }

            itemBundle
        }.toTypedArray()

    private fun forEachParam(map: Map<*, *>, lambda: (param: AnalyticsParam, value: Any?) -> Unit) {
        map.forEach {
            lambda(it.key as AnalyticsParam, it.value)
        }
    }

    /**
     * Types not listed, including Strings, are stored through toString.
     */
    private fun Bundle.serializeValue(key: String?, value: Any?) {
        when (value) {
            is Int -> this.putInt(key, value)
            is Float -> this.putFloat(key, value)
            is Boolean -> this.putBoolean(key, value)
            is Double -> this.putDouble(key, value)
            is Long -> this.putLong(key, value)
            else -> this.putString(key, value.toString())
        }
    }

    /**
     * Produces "<event name>: KEY=value, KEY=value" from param enum names, including null values.
     */
    private fun Map<AnalyticsParam, Any?>.toDebugLog(event: AnalyticEvent): String {
        val debugMessage = this.map {
            "${it.key.name}=${it.value}"
        }.joinToString(prefix = "${event.name}: ")
        return debugMessage
    }

    /**
     * Built anew on each call, so it reflects the current region and profile; an empty string
     * stands in when either is not loaded yet.
     */
    private fun baseParams() = hashMapOf(
        APP_SOURCE to "new_app",
        COUNTRY_CODE to (metadataRepository.metadata.value?.currentRegion?.code ?: ""),
        USER_ID to (userProfileRepository.userProfile.value?.memberId ?: "")
    )

    /**
     * The defaults pass through toFirebase, so they also carry the base params as they are at this
     * moment, and null UTM values are left out.
     */
    override fun setUtmTags(medium: String?, source: String?, campaign: String?) {
        firebaseAnalytics.setDefaultEventParameters(
            toFirebase(
                mapOf(
                    UTM_MEDIUM to medium,
                    UTM_SOURCE to source,
                    UTM_CAMPAIGN to campaign
                )
            )
        )

        // This event uses literal keys and the raw values, nulls included, unlike the defaults
        // above.
        firebaseAnalytics.logEvent("campaign_details", bundleOf(
            "medium" to medium,
            "source" to source,
            "campaign" to campaign)
        )
    }

    /**
     * The callback runs only when the lookup succeeds with a non-null id; on failure it is never
     * invoked.
     */
    override fun getInstallationID(onCompleted: (String) -> Unit) {
        FirebaseInstallations.getInstance().id.addOnCompleteListener {
            if (it.isSuccessful) it.result?.let {id ->
                onCompleted(id)
            }
        }
    }

    override fun prepareFirebaseIds() {
        // Both lookups are asynchronous and independent, so either storage field may still be
        // unset right after this returns.
        FirebaseAnalytics.getInstance(context).apply {
            sessionId.addOnCompleteListener {
                // The complete listener also fires on failure, which is why success is checked
                // before writing; failures are logged by the failure listener.
                if (it.isSuccessful) sessionDataStorage.firebaseSessionId = it.result?.toString()
            }.addOnFailureListener { e ->
                Timber.e(e, "Failed to get Firebase session ID")
            }

            appInstanceId.addOnCompleteListener {
                if (it.isSuccessful) sessionDataStorage.firebaseClientId = it.result
            }.addOnFailureListener { e ->
                Timber.e(e, "Failed to get Firebase client ID")
            }
        }
    }
}
