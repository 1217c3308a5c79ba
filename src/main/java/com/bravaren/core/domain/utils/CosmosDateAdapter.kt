package com.bravaren.core.domain.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as the API sends them. Writes the date form (yyyy-MM-dd, as formatCosmosDate). Reads the
 * date form as local midnight, and date-times with an offset or "Z", with or without milliseconds
 * (yyyy-MM-dd'T'HH:mm:ss[.SSS]XXX). Wrap in nullSafe() for null values.
 */
class CosmosDateAdapter : JsonAdapter<Date>() {

    override fun fromJson(reader: JsonReader): Date {
        val text = reader.nextString()
        val patterns = when {
            text.length <= DATE_PATTERN.length -> listOf(DATE_PATTERN)
            else -> listOf(DATE_TIME_MILLIS_PATTERN, DATE_TIME_PATTERN)
        }
        for (pattern in patterns) {
            try {
                return SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(text)!!
            } catch (e: ParseException) {
                // try the next form
            }
        }
        throw JsonDataException("Not an API date: \"$text\" at ${reader.path}")
    }

    override fun toJson(writer: JsonWriter, value: Date?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.value(SimpleDateFormat(DATE_PATTERN, Locale.US).format(value))
        }
    }

    private companion object {
        const val DATE_PATTERN = "yyyy-MM-dd"
        const val DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX"
        const val DATE_TIME_MILLIS_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
    }
}
