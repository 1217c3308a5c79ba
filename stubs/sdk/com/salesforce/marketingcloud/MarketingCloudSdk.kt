// Stand-in for the Salesforce Marketing Cloud push module (see com/salesforce/marketingcloud/sfmcsdk/SFMCSdk.kt).
package com.salesforce.marketingcloud

import android.content.Context
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.notifications.NotificationManager
import java.util.UUID

class MarketingCloudSdk private constructor() {
    val pushMessageManager = PushMessageManager()
    val notificationManager = NotificationManager()
    val registrationManager = RegistrationManager()
    val moduleIdentity = ModuleIdentity()

    class RegistrationManager {
        val deviceId: String = UUID.randomUUID().toString()
        val systemToken: String? get() = instance.pushMessageManager.pushToken
    }

    class ModuleIdentity {
        var profileId: String? = null
    }

    companion object {
        internal val instance = MarketingCloudSdk()

        @JvmStatic
        fun getInstance(): MarketingCloudSdk? = instance

        /**
         * Runs the block at once on the single instance, configured or not; the real SDK calls it
         * only after its initialization has finished.
         */
        @JvmStatic
        fun requestSdk(block: (MarketingCloudSdk) -> Unit) {
            block(instance)
        }

        /**
         * Ignored here, as is setLogListener; the real SDK applies the level and the listener to
         * its logging.
         */
        @JvmStatic
        fun setLogLevel(level: Int) = Unit

        @JvmStatic
        fun setLogListener(listener: MCLogListener?) = Unit
    }
}

interface MCLogListener {
    fun out(level: Int, tag: String, message: String, throwable: Throwable?)

    class AndroidLogListener : MCLogListener {
        override fun out(level: Int, tag: String, message: String, throwable: Throwable?) {
            android.util.Log.println(level, tag, message + (throwable?.let { "\n" + android.util.Log.getStackTraceString(it) } ?: ""))
        }
    }
}

class MarketingCloudConfig private constructor(
    val marketingCloudServerUrl: String?,
    val mid: String?,
    val applicationId: String?,
    val accessToken: String?,
    val delayRegistrationUntilContactKeyIsSet: Boolean,
    val notificationCustomizationOptions: NotificationCustomizationOptions?,
) {
    class Builder {
        private var serverUrl: String? = null
        private var mid: String? = null
        private var appId: String? = null
        private var accessToken: String? = null
        private var delayRegistration = false
        private var notificationOptions: NotificationCustomizationOptions? = null

        fun setMarketingCloudServerUrl(url: String) = apply { serverUrl = url }
        fun setMid(mid: String) = apply { this.mid = mid }
        fun setApplicationId(appId: String) = apply { this.appId = appId }
        fun setAccessToken(token: String) = apply { accessToken = token }
        fun setDelayRegistrationUntilContactKeyIsSet(delay: Boolean) = apply { delayRegistration = delay }
        fun setNotificationCustomizationOptions(options: NotificationCustomizationOptions) =
            apply { notificationOptions = options }

        fun build(context: Context) =
            MarketingCloudConfig(serverUrl, mid, appId, accessToken, delayRegistration, notificationOptions)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
