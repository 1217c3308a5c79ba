/*
 * Reads and writes OfferOccupancyRequest as a JSON object with the keys adults, children and
 * infants, skipping unknown keys when reading. Values are collected in any order. adults and
 * children must be present and non-null, or fromJson throws. infants may be absent or null. With
 * no mask or reflection, the constructor is always called directly, and toJson writes all three
 * keys every time.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferOccupancyRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OfferOccupancyRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("adults", "children",
            "infants")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "adults")

    /**
     * The element type is the boxed Integer because a parameterized List cannot hold primitive
     * int; the infants adapter below is requested the same way and differs only in its declared
     * nullability.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter<List<Int>>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "children")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter<List<Int>?>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "infants")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("OfferOccupancyRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): OfferOccupancyRequest {
        var adults: Int? = null
        var children: List<Int>? = null
        var infants: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> adults = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("adults", "adults", reader)
                1 -> children = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("children", "children", reader)
                // There is no null check here, so an explicit null and an absent key both leave
                // infants null.
                2 -> infants = nullableListOfIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An adults or children key that never appeared throws a missing-property error here, as
        // opposed to the unexpected-null error raised while reading.
        return OfferOccupancyRequest(
            adults = adults ?: throw Util.missingProperty("adults", "adults", reader),
            children = children ?: throw Util.missingProperty("children", "children", reader),
            infants = infants
        )
    }

    override fun toJson(writer: JsonWriter, value_: OfferOccupancyRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adults")
        intAdapter.toJson(writer, value_.adults)
        writer.name("children")
        listOfIntAdapter.toJson(writer, value_.children)
        writer.name("infants")
        nullableListOfIntAdapter.toJson(writer, value_.infants)
        writer.endObject()
    }
}
