/*
 * Holds an optional start and end calendar as a serializable pair, built either directly or from
 * Dates.
 */
package com.bravaren.core.domain.model

import com.bravaren.core.domain.utils.getCalendar
import java.io.Serializable
import java.util.Date
import java.util.GregorianCalendar

data class CalendarRange(
    val startDate: GregorianCalendar? = null,
    val endDate: GregorianCalendar? = null,
) : Serializable {

    companion object {
        /**
         * A null Date gives a null end, so a range may have only one side.
         */
        fun fromDates(start: Date?, end: Date?) = CalendarRange(
            startDate = start?.getCalendar(),
            endDate = end?.getCalendar(),
        )
    }
}
