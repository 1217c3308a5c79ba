/*
 * Gives the Marketing Cloud SDK the launch PendingIntent and channel for each push message. A
 * message with a URL becomes an ACTION_VIEW intent on that URL, which may gain AppsFlyer query
 * parameters parsed by Moshi from the "af" custom key. A message without a URL opens the URI
 * returned by webUriBuilder and carries every custom key as an extra. The channel is always the
 * SDK's default one.
 */
package com.bravaren.android.jupiter.push.mc

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import androidx.navigation.NavDeepLinkBuilder
import com.bravaren.core.domain.utils.WebUriBuilder
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.notifications.NotificationMessage
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import timber.log.Timber

class LuxMCIntentAdapter(
    private val webUriBuilder: WebUriBuilder,
    moshi: Moshi
) : NotificationManager.NotificationLaunchIntentProvider, NotificationManager.NotificationChannelIdProvider {

    /**
     * All three fields are required non-null strings, so a payload that lacks any of them fails to
     * parse and appendAfParams leaves the URI unchanged.
     */
    @JsonClass(generateAdapter = true)
    data class AppsFlyerParams(
        @Json(name = "c") val campaign: String,
        val pid: String,
        @Json(name = "is_retargeting") val isRetargeting: String
    )

    private val afParamsAdapter = moshi.adapter(AppsFlyerParams::class.java)

    override fun getNotificationPendingIntent(
        context: Context,
        notificationMessage: NotificationMessage
    ): PendingIntent? {
        val url = notificationMessage.url()
        /**
         * Both a null URL and an empty URL take the fallback branch.
         */
        return if (!url.isNullOrEmpty()) {
            NavDeepLinkBuilder(context)
            val intent = Intent(Intent.ACTION_VIEW,
                url.toUri()
                    .let { appendAfParams(it, notificationMessage.customKeys()["af"]) }
            ).apply {
                // Only URL-launched intents get this flag; the fallback intent does not.
                putExtra("is_from_push_notification", true)
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means intents that match by action and data
            // reuse one PendingIntent, and its extras are replaced by the newest ones.
            PendingIntent.getActivity(
                context,
                0 /* Request code */,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = webUriBuilder.build("just_run_the_app").toUri()
                addCustomExtras(notificationMessage)
            }
            PendingIntent.getActivity(
                context,
                notificationMessage.customKeys().hashCode(),
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    };

    override fun getNotificationChannelId(
        context: Context,
        notificationMessage: NotificationMessage
    ): String {
        // Make sure the SDK has created a default one
        return NotificationManager.createDefaultNotificationChannel(context)
    }

    /**
     * Helper method to map Custom key value pairs to the Intent.
     */
    private fun Intent.addCustomExtras(notificationMessage: NotificationMessage) {
        for ((key, value) in notificationMessage.customKeys()) {
            // Copies every key, "af" included, as a String extra.
            putExtra(key, value)
        }
    }

    private fun appendAfParams(uri: Uri, afJson: String?): Uri {
        return if (afJson != null) {
            val afQueryParams = try {
                afParamsAdapter.fromJson(afJson)
            } catch (e: Exception) {
                // Malformed JSON or missing fields are logged as a warning and treated like an
                // absent "af" key.
                Timber.w(e)
                null
            }
            // fromJson can also return null without throwing, for example on a JSON null.
            if (afQueryParams != null) {
                // appendQueryParameter encodes each value and adds it even when the URL already
                // has a parameter with that name.
                uri.buildUpon()
                    .appendQueryParameter("c", afQueryParams.campaign)
                    .appendQueryParameter("pid", afQueryParams.pid)
                    .appendQueryParameter("is_retargeting", afQueryParams.isRetargeting)
                    .build()
            } else {
                uri
            }
        } else {
            uri
        }
    }
}
