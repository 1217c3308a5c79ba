// Stand-in for the Salesforce Marketing Cloud notification types (see com/salesforce/marketingcloud/sfmcsdk/SFMCSdk.kt).
package com.salesforce.marketingcloud.notifications

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.annotation.DrawableRes

class NotificationManager {
    /**
     * The switch lives only in memory and is on again at each launch, unlike the real SDK, which
     * keeps it across launches.
     */
    var notificationsEnabled = true
        private set

    fun enableNotifications() {
        notificationsEnabled = true
    }

    fun disableNotifications() {
        notificationsEnabled = false
    }

    interface NotificationLaunchIntentProvider {
        fun getNotificationPendingIntent(context: Context, notificationMessage: NotificationMessage): PendingIntent?
    }

    interface NotificationChannelIdProvider {
        fun getNotificationChannelId(context: Context, notificationMessage: NotificationMessage): String
    }

    companion object {
        const val DEFAULT_CHANNEL_ID = "default"

        @JvmStatic
        fun createDefaultNotificationChannel(context: Context): String {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(android.app.NotificationManager::class.java)
                if (manager?.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                    manager?.createNotificationChannel(
                        NotificationChannel(DEFAULT_CHANNEL_ID, "Marketing", android.app.NotificationManager.IMPORTANCE_DEFAULT),
                    )
                }
            }
            return DEFAULT_CHANNEL_ID
        }
    }
}

class NotificationMessage(
    private val url: String? = null,
    private val customKeys: Map<String, String> = emptyMap(),
    val title: String? = null,
    val alert: String = "",
) {
    fun url(): String? = url
    fun customKeys(): Map<String, String> = customKeys
}

class NotificationCustomizationOptions private constructor(
    @DrawableRes val smallIconResId: Int,
    val launchIntentProvider: NotificationManager.NotificationLaunchIntentProvider?,
    val channelIdProvider: NotificationManager.NotificationChannelIdProvider?,
) {
    companion object {
        @JvmStatic
        fun create(
            @DrawableRes smallIconResId: Int,
            launchIntentProvider: NotificationManager.NotificationLaunchIntentProvider?,
            channelIdProvider: NotificationManager.NotificationChannelIdProvider?,
        ) = NotificationCustomizationOptions(smallIconResId, launchIntentProvider, channelIdProvider)
    }
}
