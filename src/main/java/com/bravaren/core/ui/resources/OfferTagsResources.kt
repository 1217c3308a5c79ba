/*
 * Builds offer tag texts: countdown labels, early-access and rooms-left counts through plural
 * resources, and a campaign label image and text.
 */
package com.bravaren.core.ui.resources

import android.content.res.Resources

import androidx.annotation.DrawableRes

import com.bravaren.core.ui.R

import java.util.concurrent.TimeUnit

class OfferTagsResources(private val resources: Resources) {

    @DrawableRes
    val bestOf24CampaignImageRes: Int = R.drawable.label_bo24

    fun endsInDays(rangeInDays: Int): String {
        // The plural form is chosen by rangeInDays but gets no format argument, so the number
        // itself is placed between the two texts with single spaces.
        return resources.getString(R.string.tag_ends_in) + " " + rangeInDays + " " + resources.getQuantityString(
            R.plurals.tag_ends_in, rangeInDays
        )
    }

    /**
     * Returns [prefix] followed by [secondsLeft] formatted as HH:MM:SS.
     */
    fun endsInSeconds(
        prefix: String,
        secondsLeft: Int,
    ): String {
        val minutesInHour = TimeUnit.HOURS.toMinutes(1)
        val timeUnitHours = TimeUnit.HOURS.toSeconds(1)
        val timeUnitMinutes = TimeUnit.MINUTES.toSeconds(1);
        // Hours are not wrapped at a day, and %02d only pads, so 90000 seconds becomes 25:00:00.
        // For 3725 seconds: hours 1, minutes (3725 % 3600) / 60 = 2, seconds 3725 % 60 = 5, giving
        // 01:02:05.
        val hours = (secondsLeft / timeUnitHours)
        val minutes = (secondsLeft % timeUnitHours / minutesInHour)
        val seconds = ((secondsLeft % timeUnitMinutes))

        val time = String.format(HH_MM_SS, hours, minutes, seconds)

        return "$prefix $time"
    }

    fun earlyAccessRelease(days: Int): String {
        return resources.getQuantityString(
            R.plurals.lux_plus_early_access_tag_plurals,
            days,
            days
        )
    }

    fun roomsLeft(count: Int): String {
        return resources.getQuantityString(
            R.plurals.tag_rooms_left,
            count,
            count
        )
    }

    companion object {
        const val BestOf24CampaignText = "Best of 2024"

        private const val HH_MM_SS = "%02d:%02d:%02d"
    }
}
