/*
 * Reads the notification screen's strings from Android Resources. The banner and menu labels are
 * resolved once when the instance is built, while the relative-time texts are fetched on each
 * call.
 */
package com.bravaren.feature.notification.ui

import android.content.res.Resources

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle

import com.bravaren.feature.notification.R

class NotificationResources(private val resources: Resources) {
    /**
     * Rationale text, then a space, then the enable prompt, which is the only underlined span.
     */
    val permissionBanner: AnnotatedString =
        buildAnnotatedString {
            append(
                resources.getString(R.string.notification_centre_screen_empty_notifications_rationale),
            )

            append(" ")

            withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                append(resources.getString(R.string.notification_centre_screen_empty_enable_notifications))
            }
        }

    fun lessThanAMinuteAgo(): String = resources.getString(R.string.notification_less_than_a_minute_ago)

    /**
     * The value fills the format argument, so 5 is substituted into the minutes-ago string.
     */
    fun nMinutesAgo(value: Long): String = resources.getString(
        R.string.notification_n_minutes_ago,
        value,
    )

    fun nHoursAgo(value: Long): String = resources.getString(
        R.string.notification_n_hours_ago,
        value,
    )

    fun yesterday(): String = resources.getString(R.string.notification_yesterday)

    /**
     * Read once at construction, unlike the time functions above.
     */
    val menuClearAll: String = resources.getString(R.string.notification_menu_clear)

    val menuMarkAllAsViewed: String = resources.getString(R.string.notification_menu_mark_all)
}
