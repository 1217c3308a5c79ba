/*
 * Hands work to other apps through intents: dialing, opening a chat link, a browser, an email app,
 * a prefilled email draft and a new calendar event. It also finds the Activity behind a Context.
 * Each launcher adds FLAG_ACTIVITY_NEW_TASK, so it can be started from a non-Activity context. The
 * dial, chat and browser helpers log ActivityNotFoundException and return when no app handles the
 * intent. The email and calendar helpers let that exception reach the caller.
 */
package com.bravaren.core.ui.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import androidx.core.net.toUri
import com.bravaren.core.domain.model.WhatsAppConfig
import java.time.ZonedDateTime
import timber.log.Timber

class ActivityUtils {

    companion object {
        /**
         * Written with '+' in place of the space because it is placed straight into the chat
         * link's query string with no further encoding.
         */
        private const val WHATSAPP_FIRST_MESSAGE = "Hey+there"

        /**
         * Walks down the chain of wrapped base contexts, so a context wrapped by a theme or dialog
         * still resolves to its Activity. The loop stops at the first context that is not a
         * ContextWrapper and then throws IllegalStateException.
         */
        fun Context.findActivity(): Activity {
            var ctx = this
            while (ctx is ContextWrapper) {
                if (ctx is Activity) {
                    return ctx
                }
                ctx = ctx.baseContext
            }
            throw IllegalStateException("Should be called in the context of an Activity")
        }

        fun startDialActivity(context: Context, number: String) {
            try {
                val intent = Intent(Intent.ACTION_DIAL)
                // The number is parsed as is with no escaping, so it must already be text that the
                // tel scheme accepts.
                intent.data = "tel:$number".toUri()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                Timber.e(ex)
            }
        }

        fun startWhatsAppActivity(context: Context, whatsAppConfig: WhatsAppConfig) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                // The configured number and the fixed greeting go in as query parameters. The view
                // intent lets the system pick an installed app or a browser to open the link.
                intent.data =
                    "https://api.whatsapp.com/send/?phone=${whatsAppConfig.number}&text=$WHATSAPP_FIRST_MESSAGE&type=phone_number&app_absent=0".toUri()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                Timber.e(ex)
            }
        }

        fun startBrowser(context: Context, url: String) {
            try {
                val urlMap: Intent = Intent(Intent.ACTION_VIEW).apply {
                    data = url.toUri()
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(urlMap)
            } catch (ex: ActivityNotFoundException) {
                Timber.e(ex)
            }
        }

        fun openEmailClient(context: Context) {
            // ACTION_MAIN with the email category opens an email app's main screen, not a compose
            // screen.
            val emailClient = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_EMAIL)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(emailClient)
        }

        fun openSendToEmailClient(context: Context, email: String) {
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                // Uri.fromParts encodes the address into a mailto URI. ACTION_SENDTO is then
                // matched only by apps that handle that scheme.
                data = Uri.fromParts("mailto", email, null)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(Intent.EXTRA_SUBJECT, "")
            }
            context.startActivity(emailIntent)
        }

        fun openCreateCalendarEvent(
            context: Context,
            eventName: String,
            startDate: String,
            endDate: String,
            timeZoneId: String,
            address: String,
            deeplinkURL: String
        ) {
            // Both inputs must be ISO-8601 date-time text with an offset or zone. Any other text
            // makes parse throw DateTimeParseException, which reaches the caller.
            val startZonedDate = ZonedDateTime.parse(startDate)
            val endZonedDate = ZonedDateTime.parse(endDate)
            // The event is all-day when either end sits exactly at 00:00 in its own zone, ignoring
            // seconds. For example, start 00:00 and end 18:30 gives true, while start 09:00 and
            // end 17:00 gives false.
            val allDay = !((startZonedDate.hour != 0 || startZonedDate.minute != 0) &&
                (endZonedDate.hour != 0 || endZonedDate.minute != 0))
            val intent = Intent(Intent.ACTION_INSERT)
            intent.data = CalendarContract.Events.CONTENT_URI
            // The times are sent as epoch milliseconds, so the offsets in the input text are
            // already resolved at this point.
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startZonedDate.toInstant().toEpochMilli())
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endZonedDate.toInstant().toEpochMilli())
            intent.putExtra(CalendarContract.Events.TITLE, eventName)
            intent.putExtra(CalendarContract.Events.DESCRIPTION, deeplinkURL)
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, address)
            intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, timeZoneId)
            intent.putExtra(CalendarContract.Events.ALL_DAY, allDay)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

        }
    }

}
