/*
 * Builds occupancy labels from Android string and plural resources. getBannerText wraps the
 * summary from getOccupancyDisplay in bold, placed between a prefix string and a closing question
 * mark. buttonApply and buttonApplied are read once at construction, so they keep the text from
 * that moment.
 */
package com.bravaren.core.ui.occupancy

import android.content.res.Resources
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.bravaren.core.domain.model.travelpreference.OccupancyPreference
import com.bravaren.core.ui.R

class OccupancyResources(private val resources: Resources) {

    /**
     * Age 0 uses its own string and skips the plural. Any other age is passed to year_plurals as
     * both the quantity and the format argument.
     */
    fun yearsPlural(age: Int): String {
        return if (age == 0) {
            resources.getString(R.string.occupancy_child_age_0)
        } else {
            resources.getQuantityString(R.plurals.year_plurals, age, age)
        }
    }

    fun adultsOnly(levelType: String): String {
        return resources.getString(R.string.occupancy_adults_only, levelType)
    }

    val buttonApply: String = resources.getString(R.string.occupancy_banner_apply)
    val buttonApplied: String = resources.getString(R.string.occupancy_banner_applied)

    fun getBannerText(rooms: List<OccupancyPreference.Room>) = buildAnnotatedString {
        append(resources.getString(R.string.occupancy_banner_text))
        append(' ')
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            // Uses the localized default delimiters.
            append(getOccupancyDisplay(rooms))
        }
        append('?')
    }

    fun getOccupancyDisplay(
        rooms: List<OccupancyPreference.Room>,
        childDelimiter: String = resources.getString(R.string.child_delimiter),
        roomDelimiter: String = resources.getString(R.string.room_delimiter)
    ): String {

        val messageBuilder = StringBuilder()

        // Totals cover all rooms. Two rooms with 2 and 1 adults and child ages [5] and [3, 8] give
        // 3 adults and 3 children.
        val adults = rooms.sumOf { it.numberOfAdults }
        val children = rooms.sumOf { it.childrenAges.size }

        if (adults > 0)
            messageBuilder.append("$adults ${resources.getQuantityString(R.plurals.adult_plurals, adults)}")
        if (children > 0)
            // The child delimiter goes straight after the adult part with no space before it. With
            // zero adults, the text starts with the delimiter.
            messageBuilder.append("$childDelimiter $children ${resources.getQuantityString(R.plurals.child_plurals, children)}")
        if (rooms.isNotEmpty())
            // For one room with 2 adults and one child, this gives "2 adults" plus the child
            // delimiter, "1 child", the room delimiter and "1 room". An empty list returns an
            // empty string.
            messageBuilder.append(" $roomDelimiter ${rooms.size} ${resources.getQuantityString(R.plurals.room_plurals, rooms.size)}")

        return messageBuilder.toString()
    }

    /**
     * The age is the only format argument for the selection-updated message.
     */
    fun roomSelectionUpdated(age: Int) = resources.getString(R.string.room_picker_selection_updated, age)
}
