/*
 * Reads and writes PlaceGeom as a JSON object with the required keys type and coordinates,
 * delegating to adapters obtained from Moshi at construction. Reading accepts keys in any order,
 * skips unknown ones and builds the object after it closes. Writing emits type, then coordinates.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PlaceGeomJsonAdapter(moshi: Moshi) : JsonAdapter<PlaceGeom>() {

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
     * The parameterized type is built from the inside out: first List<Double>, then three more
     * List wrappers, matching the four-level declared type. For example, [[[[1.0, 2.0]]]] reads as
     * three single-element lists wrapped around the list [1.0, 2.0]. An array nested fewer levels
     * fails when a number appears where a list is expected.
     */
    private val listOfListOfListOfListOfDoubleAdapter = moshi.adapter<List<List<List<List<Double>>>>>(
        Types.newParameterizedType(
            List::class.java,
            Types.newParameterizedType(
                List::class.java,
                Types.newParameterizedType(
                    List::class.java,
                    Types.newParameterizedType(
                        List::class.java,
                        Double::class.javaObjectType
                    )
                )
            )
        ),
        emptySet(),
        "coordinates"
    )
    /**
     * Capacity 31 is 21 prefix characters, 9 for PlaceGeom and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PlaceGeom").append(')')
    }

    override fun fromJson(reader: JsonReader): PlaceGeom {
        reader.beginObject()
        var type: String? = null
        var coordinates: List<List<List<List<Double>>>>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> coordinates = listOfListOfListOfListOfDoubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("coordinates", "coordinates", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys throw here as missing properties; explicit nulls were rejected during the
        // loop.
        return PlaceGeom(
            type = type
                ?: throw Util.missingProperty("type", "type", reader),
            coordinates = coordinates
                ?: throw Util.missingProperty("coordinates", "coordinates", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlaceGeom?) {
        // Null input throws instead of writing JSON null; the message directs callers to wrap the
        // adapter with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("coordinates")
        listOfListOfListOfListOfDoubleAdapter.toJson(writer, value_.coordinates)
        writer.endObject()
    }
}
