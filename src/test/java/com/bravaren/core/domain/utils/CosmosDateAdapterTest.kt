package com.bravaren.core.domain.utils

import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** The date forms the API sends and expects. */
class CosmosDateAdapterTest {

    private val adapter = CosmosDateAdapter().nullSafe()

    @Test
    fun dateOnlyIsLocalMidnightAndWrittenBack() {
        val date = adapter.fromJson("\"2025-03-09\"")!!
        val calendar = Calendar.getInstance().apply { time = date }
        assertEquals(listOf(2025, Calendar.MARCH, 9, 0), listOf(calendar.year, calendar.month, calendar.date, calendar.get(Calendar.HOUR_OF_DAY)))
        assertEquals("\"2025-03-09\"", adapter.toJson(date))
        assertEquals("null", adapter.toJson(null))
    }

    @Test
    fun dateTimesKeepTheirInstant() {
        val utc = adapter.fromJson("\"2025-03-09T10:15:30.250Z\"")!!
        val withOffset = adapter.fromJson("\"2025-03-09T21:15:30+11:00\"")!!
        val expected = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(2025, Calendar.MARCH, 9, 10, 15, 30)
        }.timeInMillis
        assertEquals(expected + 250, utc.time)
        assertEquals(Date(expected), withOffset)
    }

    @Test(expected = JsonDataException::class)
    fun otherTextIsRejected() {
        adapter.fromJson("\"09/03/2025\"")
    }
}
