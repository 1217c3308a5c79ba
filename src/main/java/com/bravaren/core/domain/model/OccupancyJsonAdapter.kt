/*
 * Reads and writes Occupancy as a JSON object with the keys adults, children and infants, matching
 * keys by index through a prebuilt options table. Reading fills nullable locals in any key order
 * and builds the model only after the object closes. Absent or null adults or children fail with
 * Moshi's data exceptions. Infants may be absent and then default to empty. Writing always emits
 * all three keys in a fixed order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OccupancyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Occupancy>() {
    /**
     * The order here sets the indexes 0, 1 and 2 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "adults",
        "children",
        "infants",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "adults",
    )

    /**
     * The boxed Integer element type is needed because Java generic lists cannot hold primitive
     * ints.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(),
        "children",
    )

    override fun fromJson(reader: JsonReader): Occupancy {
        var adults: Int? = null
        var children: List<Int>? = null
        var infants: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key given twice overwrites the earlier value. Keys not in options return -1 and
            // are skipped with their values.
            when (reader.selectName(options)) {
                0 -> adults = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "adults",
                    "adults",
                    reader,
                )
                // An explicit JSON null for children or infants throws, even though an absent
                // infants key is allowed.
                1 -> children = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "children",
                    "children",
                    reader,
                )
                2 -> infants = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "infants",
                    "infants",
                    reader,
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Occupancy(
            adults = adults ?: throw Util.missingProperty("adults", "adults", reader),
            children = children ?: throw Util.missingProperty("children", "children", reader),
            infants = infants ?: emptyList(),
        )
    }

    override fun toJson(writer: JsonWriter, value_: Occupancy?) {
        // Nulls are refused here; callers needing nullable output must use the null-safe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adults")
        intAdapter.toJson(writer, value_.adults)
        writer.name("children")
        listOfIntAdapter.toJson(writer, value_.children)
        writer.name("infants")
        listOfIntAdapter.toJson(writer, value_.infants)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Occupancy)"
}
