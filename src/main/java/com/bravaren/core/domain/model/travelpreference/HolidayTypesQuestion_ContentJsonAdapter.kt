/*
 * Reads and writes HolidayTypesQuestion.Content as a JSON object with "title", "description" and
 * "options" keys. Both strings are optional, but the options array must be present and non-null,
 * or reading throws. Parsing of each element of the array is left to a list adapter resolved from
 * Moshi for List of Option. Unknown keys are skipped. The result is the value the question adapter
 * stores under "content".
 */
package com.bravaren.core.domain.model.travelpreference

import com.bravaren.core.domain.model.travelpreference.HolidayTypesQuestion.Content
import com.bravaren.core.domain.model.travelpreference.HolidayTypesQuestion.Content.Option
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class HolidayTypesQuestion_ContentJsonAdapter(moshi: Moshi) : JsonAdapter<Content>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "description", "options")

    /**
     * This single nullable String adapter is used for both title and description.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    private val listOfOptionAdapter: JsonAdapter<List<Option>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Option::class.java), emptySet(), "options")

    public override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter").append('(').append("HolidayTypesQuestion.Content").append(')') }

    public override fun fromJson(reader: JsonReader): Content {
        var title: String? = null
        var description: String? = null
        var options: List<Option>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A missing title and a JSON null title both leave the property null, and the same
                // holds for description.
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                // Unlike the strings, a null options value throws here; an empty array is accepted
                // and gives an empty list.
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
        // A missing "options" fails at this point even when title and description were read, so
        // the smallest input accepted is {"options":[]}.
        return Content(
            title = title,
            description = description,
            options = options ?: throw Util.missingProperty("options_", "options", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: Content?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the order title, description, options, the same order as the names
        // in the options field.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("options")
        listOfOptionAdapter.toJson(writer, value.options)
        writer.endObject()
    }
}
