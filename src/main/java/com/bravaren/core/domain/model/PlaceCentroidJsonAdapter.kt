/*
 * Reads and writes PlaceCentroid as a JSON object with the required keys type and coordinates,
 * using a String adapter and a List of Double adapter from Moshi. fromJson gathers both values in
 * any key order, skips unknown keys, and throws if either value is null or missing. toJson writes
 * type, then coordinates.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PlaceCentroidJsonAdapter(moshi: Moshi) : JsonAdapter<PlaceCentroid>() {

    private val options = JsonReader.Options.of(
        "type",
        "coordinates"
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "type"
    )

    /**
     * Generic types are erased at runtime, so the List<Double> type is built explicitly;
     * javaObjectType gives the boxed Double that list elements use.
     */
    private val listOfDoubleAdapter = moshi.adapter<List<Double>>(
        Types.newParameterizedType(
            List::class.java,
            Double::class.javaObjectType
        ),
        emptySet(),
        "coordinates"
    )

    /**
     * Capacity 35 is 21 prefix characters, 13 for PlaceCentroid and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("PlaceCentroid").append(')')
    }

    override fun fromJson(reader: JsonReader): PlaceCentroid {
        reader.beginObject()
        var type: String? = null
        var coordinates: List<Double>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                // An empty JSON array is accepted and yields an empty list; only null is rejected.
                1 -> coordinates = listOfDoubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("coordinates", "coordinates", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlaceCentroid(
            type = type
                ?: throw Util.missingProperty("type", "type", reader),
            coordinates = coordinates
                ?: throw Util.missingProperty("coordinates", "coordinates", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlaceCentroid?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("coordinates")
        listOfDoubleAdapter.toJson(writer, value_.coordinates)
        writer.endObject()
    }
}
