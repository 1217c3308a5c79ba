/*
 * Reads and writes ExpressBooking as a JSON object with one bookingToken string, passing the
 * string itself to Moshi's String adapter.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExpressBookingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExpressBooking>() {
    private val options: JsonReader.Options = JsonReader.Options.of("bookingToken")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "bookingToken")

    override fun toString(): String {
        // The 36-char capacity equals the exact length of the label built here.
        return buildString(36) {
            append("GeneratedJsonAdapter(")
            append("ExpressBooking")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ExpressBooking {
        var bookingToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for bookingToken and -1 for any other key; other keys and their
            // values are skipped, so extra fields never fail parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws at once; a repeated key simply overwrites the earlier
                    // value.
                    bookingToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookingToken",
                        "bookingToken", reader)
                }
            }
        }
        reader.endObject()
        return ExpressBooking(
            bookingToken = bookingToken ?: throw Util.missingProperty("bookingToken", "bookingToken", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ExpressBooking?) {
        // Null is refused here; callers that need null must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookingToken")
        stringAdapter.toJson(writer, value_.bookingToken)
        writer.endObject()
    }
}
