package com.bravaren.core.ui.utils

import android.content.res.Resources
import androidx.compose.ui.text.AnnotatedString
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.ui.R

/**
 * Totals over all rooms, for example "2 Adults, 1 Child in 1 Room". Infants count as children. A
 * part whose count is zero is left out, and an empty list gives an empty text.
 */
fun getOccupancyDisplay(resources: Resources, occupancies: List<Occupancy>): AnnotatedString {
    val adults = occupancies.sumOf { it.adults }
    val children = occupancies.sumOf { it.children.size + it.infants.size }
    val childDelimiter = resources.getString(R.string.child_delimiter)
    val roomDelimiter = resources.getString(R.string.room_delimiter)

    val message = StringBuilder()
    if (adults > 0)
        message.append("$adults ${resources.getQuantityString(R.plurals.adult_plurals, adults)}")
    if (children > 0)
        message.append("$childDelimiter $children ${resources.getQuantityString(R.plurals.child_plurals, children)}")
    if (occupancies.isNotEmpty())
        message.append(" $roomDelimiter ${occupancies.size} ${resources.getQuantityString(R.plurals.room_plurals, occupancies.size)}")

    return AnnotatedString(message.toString())
}
