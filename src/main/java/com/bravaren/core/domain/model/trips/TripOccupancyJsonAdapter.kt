/*
 * Reads and writes TripOccupancy as a JSON object with the keys adults and childrenAge through
 * Moshi. Construction fetches an Int adapter and a List<Int> adapter from the given Moshi
 * instance. fromJson walks the members in any order, routes each by its index in options and skips
 * unknown keys. It builds the result only after closing the object, so an absent key and a null
 * value fail separately. toJson always writes both keys, in a fixed order.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Generated JsonAdapter for [TripOccupancy]
 */
class TripOccupancyJsonAdapter(moshi: Moshi) : JsonAdapter<TripOccupancy>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("adults", "childrenAge")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "adults"
    )
    /**
     * The element type is the boxed Integer class because generic type arguments can't be
     * primitives; this adapter reads a JSON array such as [4, 9].
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType
            ),
            emptySet(),
            "childrenAge"
        )

    override fun fromJson(reader: JsonReader): TripOccupancy? {
        reader.beginObject()
        var adults: Int? = null
        var childrenAge: List<Int>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    adults = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "adults",
                        "adults",
                        reader
                    )
                }

                1 -> {
                    // A JSON null for childrenAge fails immediately, while an empty array is
                    // accepted and gives an empty list.
                    childrenAge = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "childrenAge",
                        "childrenAge",
                        reader
                    )
                }
            }
        }
        reader.endObject()
        // Example: {"adults":2} fails and names childrenAge as missing, while
        // {"adults":2,"childrenAge":[]} gives 2 adults and no children.
        return TripOccupancy(
            adults = adults ?: throw Util.missingProperty("adults", "adults", reader),
            childrenAge = childrenAge
                ?: throw Util.missingProperty("childrenAge", "childrenAge", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TripOccupancy?) {
        // A null value is refused; callers that need JSON null should wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adults")
        intAdapter.toJson(writer, value_.adults)
        writer.name("childrenAge")
        listOfIntAdapter.toJson(writer, value_.childrenAge)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TripOccupancy)"
}
