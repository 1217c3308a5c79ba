/*
 * Reads and writes HolidayTypesQuestion.Content.Option as a JSON object with "id", "name" and
 * "imageId" string keys. Every field is optional when reading: an absent key or a null value
 * leaves the property null, unknown keys are skipped, and {} yields an Option whose three fields
 * are all null. Writing requires a non-null Option.
 */
package com.bravaren.core.domain.model.travelpreference

import com.bravaren.core.domain.model.travelpreference.HolidayTypesQuestion.Content.Option
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class HolidayTypesQuestion_Content_OptionJsonAdapter(moshi: Moshi) : JsonAdapter<Option>() {
    /**
     * selectName returns 0, 1 or 2 by position in this list, and each number picks the when branch
     * that sets the matching variable.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "imageId")

    /**
     * This one String adapter reads and writes all three fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    public override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter").append('(').append("HolidayTypesQuestion.Content.Option").append(')')
    }

    public override fun fromJson(reader: JsonReader): Option {
        var id: String? = null
        var name: String? = null
        var imageId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // If a key is repeated, the last value read wins.
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> imageId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No property is required, so no key missing from the input can cause this construction to
        // throw.
        return Option(
            id = id,
            name = name,
            imageId = imageId
        )
    }

    public override fun toJson(writer: JsonWriter, value: Option?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The three keys are written in the same order as the names in the options field.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("imageId")
        nullableStringAdapter.toJson(writer, value.imageId)
        writer.endObject()
    }
}
