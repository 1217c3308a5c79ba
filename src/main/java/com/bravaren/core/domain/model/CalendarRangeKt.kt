/*
 * Tells whether both ends of a CalendarRange fall in the same year or the same month. If either
 * end is missing, both checks return false.
 */
@file:JvmName("CalendarRangeKt")

package com.bravaren.core.domain.model

import com.bravaren.core.domain.utils.getMonth
import com.bravaren.core.domain.utils.getYear

/**
 * The year is compared as well as the month, so the same month in different years gives false.
 */
fun CalendarRange.isSameMonth(): Boolean {
    return this.startDate != null && this.endDate != null &&
        this.startDate.getYear() == this.endDate.getYear() &&
        this.startDate.getMonth() == this.endDate.getMonth()
}

fun CalendarRange.isSameYear(): Boolean {
    return startDate != null && endDate != null &&
        startDate.getYear() == endDate.getYear()
}
