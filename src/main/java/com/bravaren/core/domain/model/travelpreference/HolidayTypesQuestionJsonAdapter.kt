/*
 * Converts HolidayTypesQuestion to and from a JSON object with a single "content" key, and hands
 * the nested object to a Content adapter obtained from the Moshi instance. Reading throws if
 * "content" is missing or null, and other keys are skipped. Writing rejects a null question
 * instead of producing JSON null.
 */
package com.bravaren.core.domain.model.travelpreference

import com.bravaren.core.domain.model.travelpreference.HolidayTypesQuestion.Content
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class HolidayTypesQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<HolidayTypesQuestion>() {
    /**
     * selectName returns 0 for "content" and -1 for any name not in this list, matching the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    private val contentAdapter: JsonAdapter<Content> = moshi.adapter(Content::class.java, emptySet(), "content")

    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter").append('(').append("HolidayTypesQuestion").append(')') }

    public override fun fromJson(reader: JsonReader): HolidayTypesQuestion {
        var content: Content? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here instead of leaving content unset; a repeated "content"
                // key overwrites the earlier value.
                0 -> content = contentAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("content", "content", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no "content" key was read, construction fails with a missing-property error, so an
        // input of {} is rejected.
        return HolidayTypesQuestion(
            content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: HolidayTypesQuestion?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The question is written as a wrapper object whose single key holds the whole Content
        // object, mirroring what fromJson expects.
        writer.beginObject()
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
