/*
 * Converts HotelBrandsQuestion.Content to and from a JSON object with the keys "title",
 * "description" and "options". Title and description may be null or absent and then stay null,
 * while options must be present and non-null. Each list element is handled by the Option adapter
 * that Moshi resolves for the parameterized List type.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HotelBrandsQuestion_ContentJsonAdapter(moshi: Moshi) :
        JsonAdapter<HotelBrandsQuestion.Content>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "description",
            "options")

    /**
     * Shared by title and description; it accepts a JSON null and returns null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "title")

    private val listOfOptionAdapter: JsonAdapter<List<HotelBrandsQuestion.Content.Option>> =
            moshi.adapter<List<HotelBrandsQuestion.Content.Option>>(Types.newParameterizedType(List::class.java, HotelBrandsQuestion.Content.Option::class.java), emptySet(), "options")

    override fun toString(): String = "GeneratedJsonAdapter(HotelBrandsQuestion.Content)"

    override fun fromJson(reader: JsonReader): HotelBrandsQuestion.Content {
        var title: String? = null
        var description: String? = null
        var options: List<HotelBrandsQuestion.Content.Option>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                // Unlike the two strings, options has no null fallback: a JSON null fails here,
                // and a missing key fails when the object is built.
                2 -> options = listOfOptionAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("options_", "options", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HotelBrandsQuestion.Content(
                title = title,
                description = description,
                options = options ?: throw Util.missingProperty("options_", "options", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HotelBrandsQuestion.Content?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both nullable fields are always named, and whether a null value is emitted or dropped
        // follows the writer's serializeNulls setting.
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("description")
        this.nullableStringAdapter.toJson(writer, value_.description)
        writer.name("options")
        this.listOfOptionAdapter.toJson(writer, value_.options)
        writer.endObject()
    }
}
