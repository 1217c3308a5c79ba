// Stand-in for the Salesforce Marketing Cloud SDK (com.salesforce.marketingcloud:marketingcloudsdk / sfmcsdk),
// which no registry here serves. Only the members the app calls. Nothing registers with Marketing Cloud:
// the SDK keeps the push token, the profile id and the notification switch locally, and posts a Marketing Cloud
// push as a notification through the app's launch intent provider.
package com.salesforce.marketingcloud.sfmcsdk

import android.content.Context
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogLevel
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogListener
import org.json.JSONObject

class SFMCSdk private constructor() {

    val identity = Identity()

    val sdkState: JSONObject
        get() = JSONObject()
            .put("configured", configured)
            .put("profileId", identity.profileId ?: JSONObject.NULL)
            .put("pushToken", MarketingCloudSdk.instance.pushMessageManager.pushToken ?: JSONObject.NULL)

    /** Hands the push module to [block]. */
    fun mp(block: (MarketingCloudSdk) -> Unit) {
        block(MarketingCloudSdk.instance)
    }

    class Identity {
        var profileId: String? = null
            private set

        fun setProfileId(profileId: String) {
            this.profileId = profileId
            MarketingCloudSdk.instance.moduleIdentity.profileId = profileId
        }
    }

    class InitializationStatus(val status: Status) {
        enum class Status { SUCCESS, FAILURE }
    }

    companion object {
        private val sdk = SFMCSdk()
        private var configured = false
        private var config: SFMCSdkModuleConfig? = null

        @JvmStatic
        fun setLogging(level: LogLevel, listener: LogListener) = Unit

        @JvmStatic
        fun configure(context: Context, config: SFMCSdkModuleConfig, listener: (InitializationStatus) -> Unit) {
            this.config = config
            configured = true
            MarketingCloudSdk.instance.pushMessageManager.context = context.applicationContext
            MarketingCloudSdk.instance.pushMessageManager.options = config.pushModuleConfig?.notificationCustomizationOptions
            listener(InitializationStatus(InitializationStatus.Status.SUCCESS))
        }

        @JvmStatic
        fun requestSdk(block: (SFMCSdk) -> Unit) {
            block(sdk)
        }
    }
}

class SFMCSdkModuleConfig private constructor(val pushModuleConfig: MarketingCloudConfig?) {
    class Builder {
        private var pushModuleConfig: MarketingCloudConfig? = null

        fun setPushModuleConfig(config: MarketingCloudConfig) = apply { pushModuleConfig = config }

        fun build() = SFMCSdkModuleConfig(pushModuleConfig)
    }
}
