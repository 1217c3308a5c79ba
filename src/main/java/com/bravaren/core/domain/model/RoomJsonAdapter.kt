/*
 * Maps Room to and from a JSON object using a shared String adapter, one list adapter each for
 * images and amenity groups, and a nullable String adapter for the three optional fields. fromJson
 * fills locals as keys arrive, in any order, then builds the Room after endObject, so required
 * fields are checked only once the whole object has been read. toJson writes all eight keys in a
 * fixed order and uses additionalGuestAmountDescription for capacityDescription, so its output
 * reads back through the same options.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress(
    "DEPRECATION", "unused", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "SyntheticAccessor"
)
class RoomJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Room>() {
    /**
     * Indices follow this order, so index 5 is the JSON key additionalGuestAmountDescription, not
     * the property name capacityDescription.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "images",
        "description", "amenityGroups", "additionalGuestAmountDescription", "sizeSqm", "inclusions")
    /**
     * Shared by id, name and description; the last argument names the property for Moshi's error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")
    /**
     * Built for the parameterized type List<ImageSpec>, so each element goes through whatever
     * adapter the Moshi instance holds for ImageSpec.
     */
    private val listOfImageSpecAdapter: JsonAdapter<List<ImageSpec>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ImageSpec::class.java),
            emptySet(), "images")
    private val listOfPropertyAmenityGroupAdapter: JsonAdapter<List<PropertyAmenityGroup>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            PropertyAmenityGroup::class.java), emptySet(), "amenityGroups")
    /**
     * Same String type as stringAdapter, but typed nullable; the optional fields take its null
     * result without a throw.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "capacityDescription")

    override fun toString(): String {
        // Capacity 26 is the exact length of the label appended below, so the builder never
        // resizes.
        val sb = kotlin.text.StringBuilder(26)
        sb.append("GeneratedJsonAdapter(Room)")
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): Room {
        var id: String? = null
        var name: String? = null
        var images: List<ImageSpec>? = null
        var description: String? = null
        var amenityGroups: List<PropertyAmenityGroup>? = null
        var capacityDescription: String? = null
        var sizeSqm: String? = null
        var inclusions: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index -1 means an unknown key, whose name and value are both skipped; for a repeated
            // key the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                }
                2 -> {
                    images = listOfImageSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
                        "images", reader)
                }
                3 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                        "description", reader)
                }
                4 -> {
                    amenityGroups = listOfPropertyAmenityGroupAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "amenityGroups", "amenityGroups", reader)
                }
                5 -> {
                    // Optional fields accept null, and a missing key also leaves null, so an
                    // absent key and an explicit null read the same.
                    capacityDescription = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    sizeSqm = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    inclusions = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Required fields missing from the object throw here; for example, a body without images
        // fails even when every other key is present.
        return Room(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            images = images ?: throw Util.missingProperty("images", "images", reader),
            description = description ?: throw Util.missingProperty("description", "description",
                reader),
            amenityGroups = amenityGroups ?: throw Util.missingProperty("amenityGroups",
                "amenityGroups", reader),
            capacityDescription = capacityDescription,
            sizeSqm = sizeSqm,
            inclusions = inclusions
        )
    }

    override fun toJson(writer: JsonWriter, value_: Room?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("images")
        listOfImageSpecAdapter.toJson(writer, value_.images)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("amenityGroups")
        listOfPropertyAmenityGroupAdapter.toJson(writer, value_.amenityGroups)
        // Writes the JSON key, not the property name, matching index 5 of options so the value
        // reads back.
        writer.name("additionalGuestAmountDescription")
        nullableStringAdapter.toJson(writer, value_.capacityDescription)
        writer.name("sizeSqm")
        nullableStringAdapter.toJson(writer, value_.sizeSqm)
        writer.name("inclusions")
        nullableStringAdapter.toJson(writer, value_.inclusions)
        writer.endObject()
    }
}
