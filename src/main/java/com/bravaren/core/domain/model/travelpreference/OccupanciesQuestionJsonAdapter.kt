/*
 * Converts OccupanciesQuestion to and from a JSON object with one required "content" key, and
 * hands the nested object to the Content adapter obtained from Moshi. Reading matches keys against
 * a prebuilt options table and skips unknown keys. It fails if content is absent or null. Writing
 * rejects a null question and emits the single key.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OccupanciesQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<OccupanciesQuestion>() {

    /**
     * selectName returns 0 for "content" and -1 for any other key, which the loop then skips
     * together with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    private val contentAdapter: JsonAdapter<OccupanciesQuestion.Content> =
        moshi.adapter(OccupanciesQuestion.Content::class.java, emptySet(), "content")

    /**
     * Capacity 41 is the exact output length: 21 characters for "GeneratedJsonAdapter(", 19 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        val s =
            StringBuilder(41).append("GeneratedJsonAdapter(").append("OccupanciesQuestion")
                .append(')')
                .toString()
        return s
    }

    override fun fromJson(reader: JsonReader): OccupanciesQuestion {
        reader.beginObject()
        var content: OccupanciesQuestion.Content? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 ->
                    content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "content",
                        "content",
                        reader
                    )
            }
        }
        reader.endObject()

        // content stays null until a "content" key is read, and a repeated key overwrites it, so
        // the last value wins.
        return OccupanciesQuestion(
            content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OccupanciesQuestion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        contentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
