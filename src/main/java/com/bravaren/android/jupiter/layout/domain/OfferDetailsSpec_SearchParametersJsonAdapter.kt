/*
 * Converts OfferDetailsSpec.SearchParameters to and from a JSON object keyed checkIn, checkOut and
 * occupancy, handing every value to adapters that the Moshi instance supplies at construction.
 * Reading accepts keys in any order, skips unknown ones and leaves absent ones null. Writing emits
 * the three names in a fixed order and passes each field, null or not, to its adapter.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date

class OfferDetailsSpec_SearchParametersJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OfferDetailsSpec.SearchParameters>() {
    /**
     * selectName returns a key's index in this list or -1, so this order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("checkIn", "checkOut", "occupancy")

    /**
     * A single Date adapter serves both checkIn and checkOut.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, emptySet(), "checkIn")

    private val nullableListOfOccupancyAdapter: JsonAdapter<List<Occupancy>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Occupancy::class.java), emptySet(), "occupancy")

    override fun toString(): String = "GeneratedJsonAdapter(OfferDetailsSpec.SearchParameters)"

    override fun fromJson(reader: JsonReader): OfferDetailsSpec.SearchParameters {
        var checkIn: Date? = null
        var checkOut: Date? = null
        var occupancy: List<Occupancy>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> checkIn = nullableDateAdapter.fromJson(reader)
                1 -> checkOut = nullableDateAdapter.fromJson(reader)
                2 -> occupancy = nullableListOfOccupancyAdapter.fromJson(reader)
                -1 -> {
                    // Both the name and the value must be consumed, or the next selectName would
                    // land on the unread value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Nothing is required: {} yields SearchParameters(null, null, null), and a repeated key
        // keeps its last value.
        return OfferDetailsSpec.SearchParameters(checkIn, checkOut, occupancy)
    }

    override fun toJson(writer: JsonWriter, value_: OfferDetailsSpec.SearchParameters?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checkIn")
        nullableDateAdapter.toJson(writer, value_.checkIn)
        writer.name("checkOut")
        nullableDateAdapter.toJson(writer, value_.checkOut)
        writer.name("occupancy")
        nullableListOfOccupancyAdapter.toJson(writer, value_.occupancy)
        writer.endObject()
    }
}
