// Stand-in for the Salesforce Marketing Cloud push module (see com/salesforce/marketingcloud/sfmcsdk/SFMCSdk.kt).
package com.salesforce.marketingcloud.messages.push

import android.content.Context
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.notifications.NotificationMessage

class PushMessageManager {
    // The SDK is Java (getPushToken/setPushToken); Kotlin callers use both the property and the setter.
    @set:JvmName("assignPushToken")
    var pushToken: String? = null

    /** Set by SFMCSdk.configure: the app's context and the notification options of its push config. */
    internal var context: Context? = null
    internal var options: NotificationCustomizationOptions? = null

    fun setPushToken(token: String) {
        pushToken = token
    }

    /**
     * Takes the message if it comes from Marketing Cloud (it carries the "_m" key) and, while notifications are
     * enabled, posts it as the SDK does: "title" and "alert" as its texts, "_od" as its link, the other keys as
     * its custom keys, opened through the app's launch intent provider.
     */
    fun handleMessage(message: RemoteMessage): Boolean {
        val data = message.data
        if (!data.containsKey("_m")) return false
        val context = context ?: return true
        if (!MarketingCloudSdk.instance.notificationManager.notificationsEnabled) return true
        val notificationMessage = NotificationMessage(
            url = data["_od"],
            customKeys = data.filterKeys { !it.startsWith("_") && it !in setOf("title", "subtitle", "alert", "sound") },
            title = data["title"],
            alert = data["alert"].orEmpty(),
        )
        val channelId = options?.channelIdProvider?.getNotificationChannelId(context, notificationMessage)
            ?: NotificationManager.createDefaultNotificationChannel(context)
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(options?.smallIconResId ?: context.applicationInfo.icon)
            .setContentTitle(notificationMessage.title)
            .setContentText(notificationMessage.alert)
            .setContentIntent(options?.launchIntentProvider?.getNotificationPendingIntent(context, notificationMessage))
            .setAutoCancel(true)
            .build()
        context.getSystemService(android.app.NotificationManager::class.java)?.notify(data.getValue("_m").hashCode(), notification)
        return true
    }
}
