/*
 * Converts PropertyAmenityGroup to and from a JSON object with Moshi. The constructor gets one
 * delegate adapter per field type from the given Moshi. fromJson streams the object's keys into
 * local variables and builds the group only after endObject. toJson writes both keys in a fixed
 * order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PropertyAmenityGroupJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PropertyAmenityGroup>() {
    /**
     * Key order fixes the indices that selectName returns: "name" gives 0, "amenities" gives 1 and
     * any other key gives -1, so reordering this list means changing the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "amenities")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Nullable, so a JSON null under "amenities" is stored as null instead of failing.
     */
    private val nullableListOfPropertyAmenityAdapter:
        JsonAdapter<List<PropertyAmenity>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PropertyAmenity::class.java,
            ),
            emptySet(),
            "amenities",
        )

    /**
     * Capacity 42 fits the text exactly: 21 chars for "GeneratedJsonAdapter(", 20 for the type
     * name and 1 for ")".
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("PropertyAmenityGroup").append(')')
    }

    override fun fromJson(reader: JsonReader): PropertyAmenityGroup {
        var name: String? = null
        var amenities: List<PropertyAmenity>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A later duplicate key overwrites the earlier value, so {"name":"A","name":"B"}
                // yields "B"; an explicit null throws.
                0 ->
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader,
                    )
                1 ->
                    amenities = nullableListOfPropertyAmenityAdapter.fromJson(reader)
                -1 -> {
                    // Both the name and the value are consumed, so the reader stays positioned on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only name is enforced; amenities stays null when the key never appeared.
        return PropertyAmenityGroup(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            amenities = amenities,
        )
    }

    override fun toJson(writer: JsonWriter, value: PropertyAmenityGroup?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        // When the list is null, the writer's serializeNulls setting decides whether this pair is
        // emitted.
        writer.name("amenities")
        nullableListOfPropertyAmenityAdapter.toJson(writer, value.amenities)

        writer.endObject()
    }
}
