// Stand-in for the Salesforce Marketing Cloud push module (see com/salesforce/marketingcloud/sfmcsdk/SFMCSdk.kt).
package com.salesforce.marketingcloud.messages.push

import com.google.firebase.messaging.RemoteMessage

class PushMessageManager {
    // The SDK is Java (getPushToken/setPushToken); Kotlin callers use both the property and the setter.
    @set:JvmName("assignPushToken")
    var pushToken: String? = null

    fun setPushToken(token: String) {
        pushToken = token
    }

    /** Takes the message if it comes from Marketing Cloud (it carries the "_m" key). */
    fun handleMessage(message: RemoteMessage): Boolean = message.data.containsKey("_m")
}
