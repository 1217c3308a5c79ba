package com.bravaren.feature.notification.ui

import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.notifications.Notification
import com.bravaren.core.domain.utils.formatNotificationDate
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Turns notification data into what the screens show and pass on: the age of a notification, the
 * in-stay trigger of its category, and the occupancy in its link.
 */
class NotificationMapper(private val resources: NotificationResources) {

    /**
     * "less than a minute ago", "n minutes ago", "n hours ago", "yesterday", then the date itself.
     */
    fun friendlyFormat(created: Date, now: Date = Date()): String {
        val elapsed = (now.time - created.time).coerceAtLeast(0L)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed)
        val hours = TimeUnit.MILLISECONDS.toHours(elapsed)
        val days = TimeUnit.MILLISECONDS.toDays(elapsed)
        return when {
            minutes < 1 -> resources.lessThanAMinuteAgo()
            hours < 1 -> resources.nMinutesAgo(minutes)
            days < 1 -> resources.nHoursAgo(hours)
            days < 2 -> resources.yesterday()
            else -> created.formatNotificationDate()
        }
    }

    /** The in-stay page trigger for a notification's category; other categories pass as they are. */
    fun toInStayTrigger(notification: Notification): String? =
        when (notification.category) {
            Notification.MessageCategory.PREPARE_CHECK_IN -> AnalyticsParam.InStayPageTrigger.PREPARE_CHECK_IN
            Notification.MessageCategory.PREPARE_CHECK_OUT -> AnalyticsParam.InStayPageTrigger.PREPARE_CHECK_OUT
            else -> notification.category
        }

    /**
     * One room from the link's adults ("2") and children ages ("5,7"). Without a readable adult
     * count, the default room.
     */
    fun toOccupancy(adults: String, children: String): List<Occupancy> {
        val adultCount = adults.trim().toIntOrNull() ?: return Occupancy.defaultRoomOccupancies
        val ages = children.split(",").mapNotNull { it.trim().toIntOrNull() }
        return listOf(Occupancy(adults = adultCount, children = ages))
    }
}
