/*
 * Turns booking, stay and weather values into display text for the upcoming escapes screens,
 * reading every string and plural from the Android Resources passed at construction. Most labels
 * are getters that look the string up on each access; only the add-ons title is read once when the
 * object is built. The countdown and in-stay status methods pick a message by testing day counts
 * in a fixed order, so the first matching branch wins. Two methods return styled AnnotatedString
 * text, and the weather method returns a drawable resource id rather than text.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming

import android.content.res.Resources
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.InStayWeatherData
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.utils.formatCheckInDate
import com.bravaren.core.domain.utils.formatCheckOutDate
import java.time.ZonedDateTime
import kotlin.math.roundToInt

class UpcomingEscapesResources(private val resources: Resources) {
    /**
     * Read eagerly at construction, unlike the getter-backed labels that follow.
     */
    val addonsSectionTitle: String = resources.getString(R.string.upcoming_escapes_addons)

    val retryButtonText: String
        get() = resources.getString(R.string.retry)

    val whatsAppButton: String
        get() = resources.getString(R.string.upcoming_escapes_customer_service_whatsapp_button)

    val renameRoomButton: String
        get() = resources.getString(R.string.upcoming_escapes_room_option_rename_room)

    val viewRoomDetailsButton: String
        get() = resources.getString(R.string.upcoming_escapes_room_option_view_details)

    val renameRoomEmptyError: String
        get() = resources.getString(R.string.upcoming_escapes_rename_room_empty_error)

    val saveButton: String
        get() = resources.getString(R.string.save)

    val cancelButton: String
        get() = resources.getString(R.string.cancel)

    val viewOfferButton: String
        get() = resources.getString(R.string.btn_view_offer)

    val addToCalendarButton: String
        get() = resources.getString(R.string.upcoming_escapes_add_to_calendar)

    /**
     * Branches are tested top down: 56 or more days gives months, 28 to 55 gives weeks, and 1 to
     * 27 gives days. Then come check-in today and check-out today. Anything else, such as a
     * negative check-in count with check-out still ahead, falls through to the enjoy-stay text.
     */
    fun upcomingEscapeStatus(checkInRange: Int, checkOutRange: Int): String = when {
        checkInRange >= 56 -> {
            // Rounded to the nearest month: 56 days gives 1.87, shown as 2 months, and 70 days
            // gives 2.33, also shown as 2. The count is both the plural quantity and the format
            // argument.
            val months = (checkInRange / 30f).roundToInt()
            resources.getQuantityString(R.plurals.upcoming_escape_months_format, months, months)
        }

        checkInRange in 28..55 -> {
            // For example, 28 days gives 4 weeks and 55 days gives 7.86, rounded to 8.
            val weeks = (checkInRange / 7f).roundToInt()
            resources.getQuantityString(R.plurals.upcoming_escape_weeks_format, weeks, weeks)
        }

        checkInRange in 1..27 -> {
            resources.getQuantityString(
                R.plurals.upcoming_escape_days_format,
                checkInRange,
                checkInRange
            )
        }

        // Only reached for counts below 1, so a zero check-in count wins over a zero check-out
        // count.
        checkInRange == 0 -> resources.getString(R.string.upcoming_escape_check_in_today)
        checkOutRange == 0 -> resources.getString(R.string.upcoming_escape_check_out_today)
        else -> resources.getString(R.string.upcoming_escape_enjoy_stay)
    }

    /**
     * The plural resource gets the count only to choose its form and receives no format argument,
     * so the number is prepended here; 3 becomes 3, a space, then the plural text chosen for 3.
     */
    fun lengthOfStay(rangeInDays: Int): String {
        return "$rangeInDays ${
            resources.getQuantityString(
                R.plurals.night_plurals,
                rangeInDays
            )
        }"
    }

    /**
     * Same pattern as lengthOfStay, with the guest plural chosen by the guest count.
     */
    fun occupancy(numberOfGuests: Int): String {
        return "$numberOfGuests ${
            resources.getQuantityString(
                R.plurals.guest_plurals,
                numberOfGuests
            )
        }"
    }

    /**
     * The input is treated as Celsius. For UK or US regions it is multiplied by nine fifths, has
     * 32 added and is rounded, so 20 becomes 68F and -5 becomes 23F; otherwise it is shown
     * unchanged with a C suffix.
     */
    fun temperature(temperature: Int, currentRegion: CurrentRegion): String {
        val scale = if (currentRegion.isUK || currentRegion.isUS) "F" else "C"
        val temperatureToDisplay = when (scale) {
            "F" -> (temperature.times(9f).div(5f).plus(32)).roundToInt()
            else -> temperature
        }
        return "$temperatureToDisplay\u00BA${scale}"
    }

    /**
     * Exhaustive when over the weather conditions that returns a drawable resource id. Because it
     * is an expression body, a new enum constant stops this compiling until it gets a case.
     */
    fun weatherIcon(condition: InStayWeatherData.WeatherCondition) = when (condition) {
        InStayWeatherData.WeatherCondition.SUNNY -> R.drawable.ic_sunny
        InStayWeatherData.WeatherCondition.OVERCAST_HEAVY -> R.drawable.ic_cloudy
        InStayWeatherData.WeatherCondition.OVERCAST_LIGHT -> R.drawable.ic_cloud_sunny
        InStayWeatherData.WeatherCondition.WIND -> R.drawable.ic_windy
        InStayWeatherData.WeatherCondition.SHOWERS_HEAVY -> R.drawable.ic_showers_heavy
        InStayWeatherData.WeatherCondition.SHOWERS_LIGHT -> R.drawable.ic_showers_light
        InStayWeatherData.WeatherCondition.THUNDERSTORM -> R.drawable.ic_thunderstorm
        InStayWeatherData.WeatherCondition.SNOW -> R.drawable.ic_snow
        InStayWeatherData.WeatherCondition.HAIL -> R.drawable.ic_hail
    }

    /**
     * Uses the same month and week thresholds as upcomingEscapeStatus, but the day range stops at
     * 2. This lets a count of 1 show the tomorrow message, including the check-in time when one is
     * given.
     */
    fun inStayStatus(
        checkInRange: Int,
        checkOutRange: Int,
        checkInTime: String?,
        checkOutTime: String?,
        checkedIn: Boolean,
        checkedOut: Boolean,
        stayDay: Int
    ): String = when {
        checkInRange >= 56 -> {
            val months = (checkInRange / 30f).roundToInt()
            resources.getQuantityString(R.plurals.upcoming_escape_months_format, months, months)
        }

        checkInRange in 28..55 -> {
            val weeks = (checkInRange / 7f).roundToInt()
            resources.getQuantityString(R.plurals.upcoming_escape_weeks_format, weeks, weeks)
        }

        checkInRange in 2..27 -> {
            resources.getQuantityString(
                R.plurals.upcoming_escape_days_format,
                checkInRange,
                checkInRange
            )
        }

        checkInRange == 1 -> {
            checkInTime?.let { resources.getString(R.string.upcoming_escapes_check_in_tomorrow_hour, it) }
                ?: resources.getString(R.string.upcoming_escapes_check_in_tomorrow)
        }

        // Shows today's check-in time only until the guest is marked checked in; a zero count with
        // a time but checkedIn true falls to the next branch.
        checkInRange == 0 && checkInTime != null && !checkedIn -> resources.getString(
            R.string.upcoming_escapes_check_in_today_hour,
            checkInTime
        )

        // Reached for negative check-in counts, or for a zero count with a known time once checked
        // in. Here the check-out today and tomorrow messages take priority; otherwise the stay-day
        // number is formatted in. A zero count with no check-in time skips this branch and gets
        // the plain check-in-today text.
        checkInRange != 0 || checkInTime != null -> when {
            checkOutRange == 0 -> {
                if (checkOutTime != null && !checkedOut) {
                    resources.getString(R.string.upcoming_escapes_check_out_today_hour, checkOutTime)
                } else {
                    resources.getString(R.string.upcoming_escapes_check_out_today)
                }
            }

            checkOutRange == 1 -> {
                checkOutTime?.let { resources.getString(R.string.upcoming_escapes_check_out_tomorrow_hour, it) }
                    ?: resources.getString(R.string.upcoming_escapes_check_out_tomorrow)
            }

            else -> resources.getString(R.string.upcoming_escape_enjoy_stay_day, stayDay)
        }

        else -> resources.getString(R.string.upcoming_escapes_check_in_today)
    }

    /**
     * Any progress above zero counts as checked in; zero or negative progress yields null.
     */
    fun checkInStatus(progress: Float): String? {
        return if (progress > 0) {
            resources.getString(R.string.upcoming_escapes_checked_in)
        } else {
            null
        }
    }

    /**
     * Needs progress strictly above 1, so exactly 1.0 still yields null.
     */
    fun checkOutStatus(progress: Float): String? {
        return if (progress > 1) {
            resources.getString(R.string.upcoming_escapes_checked_out)
        } else {
            null
        }
    }

    fun upcomingDatesFormat(
        checkInLocalDate: ZonedDateTime,
        checkOutLocalDate: ZonedDateTime
    ): String = resources.getString(
        R.string.upcoming_escapes_dates_format,
        checkInLocalDate.formatCheckInDate(),
        checkOutLocalDate.formatCheckOutDate()
    )

    fun manageBookingButton(checkedOut: Boolean): String = if (!checkedOut) {
        resources.getString(R.string.upcoming_escapes_manage_booking)
    } else {
        resources.getString(R.string.upcoming_escapes_view_booking)
    }

    /**
     * Appends the label and a space in normal weight, then the code uppercased in medium weight;
     * for example, ab12 shows as AB12.
     */
    fun customerSupportCode(customerCode: String) = buildAnnotatedString {
        append(resources.getString(R.string.upcoming_escapes_customer_service_support_code))
        append(" ")
        withStyle(
            style = SpanStyle(
                fontWeight = FontWeight.Medium
            )
        ) {
            append(customerCode.uppercase())
        }
    }

    fun experienceSubtitle(hotelName: String): String {
        return resources.getString(R.string.upcoming_escapes_experience_subtitle, hotelName)
    }

    fun localPhoneNumberCaption(localNumber: String): String {
        return resources.getString(
            R.string.upcoming_escapes_customer_service_local_number,
            localNumber
        )
    }

    fun globalPhoneNumberCaption(globalNumber: String): String {
        return resources.getString(
            R.string.upcoming_escapes_customer_service_global_number,
            globalNumber
        )
    }

    fun clipboardSnackBarText(label: String): String {
        return resources.getString(R.string.upcoming_escapes_clipboard_message, label)
    }

    /**
     * Builds a plain sentence in which only the words Fine Print are medium weight and underlined.
     * The text comes from string literals, not from resources.
     */
    fun disclaimerText() = buildAnnotatedString {
        append("Please note: Marking or unmarking inclusions is solely for your personal record-keeping and is not legally binding. Refer to the ")
        withStyle(
            style = SpanStyle(
                fontWeight = FontWeight.Medium,
                textDecoration = TextDecoration.Underline
            )
        ) {
            append("Fine Print")
        }
        append(" for more information.")
    }
}
