/*
 * Builds and posts big-picture notifications and manages the notification permission flow.
 * showNotification downloads the image off the main thread, makes sure the default channel exists,
 * then posts the notification. Any failure along the way is logged by the scope's handler, and
 * nothing is shown. The permission helpers combine the system enabled state, the Android version
 * and flags from LocalUserDataStorage to choose between a rationale screen, a settings prompt and
 * the runtime request.
 */
package com.bravaren.android.jupiter.push.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.google.accompanist.permissions.PermissionState
import com.bravaren.android.jupiter.push.R
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation

import java.net.URL
import java.util.Random

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import timber.log.Timber

class NotificationController(
    internal val context: Context,
    private val localUserDataStorage: LocalUserDataStorage
) {

    /**
     * SupervisorJob stops one failed notification from cancelling later launches, and the handler
     * logs the failure instead of crashing the app.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            Timber.w("Can't show notification: $e")
        }
    )

    fun showNotification(model: UINotification): Job = scope.launch(Dispatchers.IO) {
        // This is a blocking network read: a malformed URL or a failed download ends the coroutine
        // here, so no notification is posted.
        val image = BitmapFactoryInstrumentation.decodeStream(URL(model.imageUrl).openStream())

        val defaultChannelId = createDefaultChannel(context)
        val builder = NotificationCompat.Builder(context, defaultChannelId)
            .setSmallIcon(R.drawable.ic_le_logo_no_title)
            .setStyle(
                NotificationCompat.BigPictureStyle()
                    .setBigContentTitle(model.title)
                    .setSummaryText(model.text)
                    .bigPicture(image)
            )

        val notif = builder.build()
        with(NotificationManagerCompat.from(context)) {
            // A random id keeps each notification from replacing an earlier one.
            notify(Random().nextInt(), notif)
        }
    }

    /**
     * Registers the channel on every call, and re-creating a channel with an existing id does not
     * add a second channel; returns the id for the builder.
     */
    internal fun createDefaultChannel(context: Context): String {
        val channel = NotificationChannel(
            defaultChannelId,
            defaultChannelName,
            NotificationManager.IMPORTANCE_DEFAULT
        )

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.createNotificationChannel(channel)

        return defaultChannelId
    }

    fun isPermissionGiven(): Boolean {
        val notificationManager: NotificationManager? =
            ContextCompat.getSystemService(context, NotificationManager::class.java)
        return notificationManager?.areNotificationsEnabled() == true
    }

    fun shouldShowSettingsRationale(): Boolean {
        // True if the request was already made once, or below Android 13, where notification
        // permission has no runtime request.
        return localUserDataStorage.isNotificationPermissionWasAsked
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
    }

    fun isShouldShowFullscreenRationale(): Boolean {
        // Example: with notifications disabled, four offers viewed and the screen not yet shown,
        // this returns true; with three viewed it returns false.
        return !isPermissionGiven() &&
                localUserDataStorage.viewedOffersCount >= 4 &&
                !localUserDataStorage.notificationPermissionRationaleScreenWasShown
    }

    fun requestPermission(
        notificationsPermissionState: PermissionState,
        onUserSentToSettings: () -> Unit
    ) {
        // Below Android 13 there is no runtime prompt, so the user is sent to system settings and
        // the caller is told.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            goToPushSettingPage()
            onUserSentToSettings()
        } else {
            notificationsPermissionState.launchPermissionRequest()
        }
    }

    fun goToPushSettingPage() {
        try {
            val intent = Intent()
            // Required when starting an Activity from a context that may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            Timber.w("Can't open system notification Settings: $e")
        }
    }

    companion object {
        const val defaultChannelId = "default"
        const val defaultChannelName = "Default"
    }
}
