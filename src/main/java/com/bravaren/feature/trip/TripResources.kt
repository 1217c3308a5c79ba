/*
 * Turns Android string resources into the trip planner's display text. The two auth strings are
 * read once at construction, while the other labels are getters that look up their string on each
 * access. The functions build formatted values from their inputs: a date-range subtitle with a
 * fallback, a suggested trip name cut from the first segment of a location, a trip URL with the
 * region lowercased, and snackbar messages that show the trip name in medium weight.
 */
package com.bravaren.feature.trip

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.utils.checkInCheckOutFullDateFormat
import java.util.Date

class TripResources(private val resources: Resources) {

    /**
     * Fixed at construction, unlike the getter properties below, which read the string again on
     * every access.
     */
    val authTitle: String = resources.getString(R.string.trip_planner_auth_title)

    val authDescription: String = resources.getString(R.string.trip_planner_auth_description)

    val title get() = resources.getString(R.string.trip_planner_title)
    val addTripButton get() = resources.getString(R.string.trip_planner_add_trip_button)

    /**
     * Only when both dates are non-null are they turned into a CalendarRange and formatted. If
     * either is null, the result is the "no dates added" string. The requireNotNull calls only
     * narrow the types, since takeIf has already checked both dates.
     */
    fun subtitle(startDate: Date?, endDate: Date?) =
        (startDate to endDate)
            .takeIf { (startDate, endDate) -> startDate != null && endDate != null }
            ?.let { (startDate, endDate) -> requireNotNull(startDate) to requireNotNull(endDate) }
            ?.let { (startDate, endDate) ->
                CalendarRange.fromDates(startDate, endDate)
            }
            ?.let { range -> range.checkInCheckOutFullDateFormat() }
            ?: resources.getString(R.string.trip_planner_no_dates_added)

    val sheetTitle get() = resources.getString(R.string.trip_planner_add_title)
    val nameLabel get() = resources.getString(R.string.trip_planner_add_label)
    val nameRequired get() = resources.getString(R.string.trip_planner_add_name_required)
    val saveButton get() = resources.getString(R.string.trip_planner_add_button)

    /**
     * The length checks use the whole location, not the extracted name. For example, "Paris,
     * France" (13 chars) gives the template filled with "Paris", a 48-char location gives its bare
     * first segment, and anything over 50 chars gives null. The 50 check must come before the 45
     * check, or long locations would never reach null.
     */
    fun newTripName(location: String): String? {
        if (location.isEmpty()) return null
        // A location without a comma yields the whole string as the name.
        val name = location.split(',').first()
        return when {
            // Too long for a suggestion; long locations skip the name template
            location.length > MAX_TRIP_NAME_SIZE -> null
            location.length > MAX_LOCATION_SIZE -> name
            else -> resources.getString(R.string.trip_planner_new_trip_name, name)
        }
    }

    val actionChange get() = resources.getString(R.string.trip_planner_action_change)
    val actionView get() = resources.getString(R.string.trip_planner_action_view)
    val actionUndo get() = resources.getString(R.string.trip_planner_action_undo)

    /**
     * Only the region is lowercased. tripId goes into the format unchanged.
     */
    fun tripUrl(region: String, tripId: String) = resources.getString(
        R.string.trip_planner_trip_url,
        region.lowercase(),
        tripId
    )

    fun removedFrom(tripName: String) = snackMessage(R.string.trip_planner_removed_from, tripName)
    fun savedTo(tripName: String) = snackMessage(R.string.trip_planner_saved_to, tripName)

    /**
     * The result is the prefix text, then one space, then the trip name in medium weight.
     */
    private fun snackMessage(@StringRes prefix: Int, tripName: String): AnnotatedString = buildAnnotatedString {
        append(resources.getString(prefix))
        append(' ')
        withStyle(SpanStyle(fontWeight = FontWeight.Medium)) {
            append(tripName)
        }
    }

    companion object {
        /**
         * MAX_TRIP_NAME_SIZE is public, while MAX_LOCATION_SIZE stays private to newTripName.
         */
        const val MAX_TRIP_NAME_SIZE = 50

        private const val MAX_LOCATION_SIZE = 45
    }

}
