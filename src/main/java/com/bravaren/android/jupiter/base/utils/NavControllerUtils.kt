/*
 * Encodes each Occupancy as one string: the adult count, then a hyphen and comma-joined ages for
 * children, then the same for infants, skipping any empty group.
 */
package com.bravaren.android.jupiter.base.utils

import com.bravaren.core.domain.model.Occupancy

private fun StringBuilder.appendAges(ages: List<Int>) {
    if (ages.isNotEmpty()) {
        append("-")
        ages.forEachIndexed { index, age ->
            append(age)
            // The comma goes only between ages, so adults 2 with children [5, 8] yields "2-5,8",
            // with no trailing comma.
            if (index + 1 < ages.size) {
                append(",")
            }
        }
    }
}

fun Iterable<Occupancy>.toApiParam(): Array<String> {
    return map { occupancy ->
        StringBuilder().apply {
            append(occupancy.adults)
            appendAges(occupancy.children)
            appendAges(occupancy.infants)
        }.toString()
    }.toTypedArray()
}
