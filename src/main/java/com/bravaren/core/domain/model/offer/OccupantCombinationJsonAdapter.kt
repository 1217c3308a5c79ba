/*
 * Reads and writes OccupantCombination as a JSON object of three integer counts with Moshi.
 * fromJson collects each count by the index selectName returns, skips unknown keys, and builds the
 * value only after the object ends. toJson writes the counts back in a fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OccupantCombinationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OccupantCombination>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("adults", "children", "infants")
    /**
     * One int adapter, looked up once, serves all three counts.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "adults")

    /**
     * Capacity 41 is the exact length: 21 for the prefix, 19 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("OccupantCombination").append(')')
    }

    override fun fromJson(reader: JsonReader): OccupantCombination {
        var adults: Int? = null
        var children: Int? = null
        var infants: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for any count throws, because each field is a non-null Int. A
                // repeated key keeps its last value.
                0 ->
                    adults = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("adults", "adults", reader)
                1 ->
                    children = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("children", "children", reader)
                2 ->
                    infants = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("infants", "infants", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every count is required, so {"adults":2,"children":0} throws for the missing infants.
        // The values are not range-checked, and zero passes like any other integer.
        return OccupantCombination(
            adults = adults ?: throw Util.missingProperty("adults", "adults", reader),
            children = children ?: throw Util.missingProperty("children", "children", reader),
            infants = infants ?: throw Util.missingProperty("infants", "infants", reader)
        )
    }

    /**
     * A null value throws rather than being written as JSON null. Callers that need null output
     * wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: OccupantCombination?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adults")
        intAdapter.toJson(writer, value_.adults)
        writer.name("children")
        intAdapter.toJson(writer, value_.children)
        writer.name("infants")
        intAdapter.toJson(writer, value_.infants)
        writer.endObject()
    }
}
