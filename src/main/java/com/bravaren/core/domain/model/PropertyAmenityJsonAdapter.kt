/*
 * Converts PropertyAmenity to and from a JSON object with Moshi, using one delegate adapter for
 * the name string and one for the list of AmenityValue. fromJson reads keys in any order into
 * locals and constructs the amenity only after the whole object is consumed. Both fields are
 * required, so an absent key or an explicit null fails the read. toJson always writes "name" then
 * "values".
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PropertyAmenityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PropertyAmenity>() {
    /**
     * selectName maps "name" to 0 and "values" to 1 by this order, and any other key to -1; the
     * when branches depend on these indices.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "values")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Non-nullable list type, so an empty array is accepted but null is not.
     */
    private val listOfAmenityValueAdapter: JsonAdapter<List<AmenityValue>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AmenityValue::class.java,
            ),
            emptySet(),
            "values",
        )

    /**
     * Capacity 37 is the exact length: 21 for "GeneratedJsonAdapter(", 15 for the type name, 1 for
     * ")".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PropertyAmenity").append(')')
    }

    override fun fromJson(reader: JsonReader): PropertyAmenity {
        var name: String? = null
        var values: List<AmenityValue>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Duplicate keys keep the last value read; an explicit JSON null is rejected at
                // once with an error naming the key.
                0 ->
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader,
                    )
                // Unlike the group's amenities, a null here throws, so
                // {"name":"Wifi","values":null} fails while "values":[] gives an empty list.
                1 ->
                    values = listOfAmenityValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "values",
                        "values",
                        reader,
                    )
                -1 -> {
                    // Skipping both parts keeps the stream aligned for the next hasNext check.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked only after endObject, so a missing key is reported even when every
        // key present was valid.
        return PropertyAmenity(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            values = values ?: throw Util.missingProperty("values", "values", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: PropertyAmenity?) {
        // A null amenity is rejected rather than written as JSON null; nullable callers need a
        // null-tolerant wrapper.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("values")
        listOfAmenityValueAdapter.toJson(writer, value.values)
        writer.endObject()
    }
}
