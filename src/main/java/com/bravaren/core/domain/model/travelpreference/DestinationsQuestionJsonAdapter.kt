/*
 * Reads and writes the JSON wrapper for DestinationsQuestion, which holds a single required
 * "content" object. That object is decoded by the Content adapter that Moshi resolves. fromJson
 * skips unknown keys and fails if content is null or absent, and toJson writes only the "content"
 * key.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("ClassName", "DEPRECATION")
class DestinationsQuestionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DestinationsQuestion>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    private val contentAdapter: JsonAdapter<DestinationsQuestion.Content> = moshi
        .adapter(DestinationsQuestion.Content::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): DestinationsQuestion {
        var content: DestinationsQuestion.Content? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for content throws here, while a missing key is caught after the
                // loop by missingProperty.
                0 ->
                    content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "content",
                        "content",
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
        // The question type comes from the DestinationsQuestion constructor, so no type field is
        // read from the JSON.
        return DestinationsQuestion(
            content = content ?: throw Util.missingProperty("content", "content", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: DestinationsQuestion?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DestinationsQuestion").append(')')
    }
}
