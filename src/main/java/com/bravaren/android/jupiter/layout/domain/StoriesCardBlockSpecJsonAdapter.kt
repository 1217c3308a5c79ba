/*
 * Converts StoriesCardBlockSpec to and from a JSON object, delegating the storyId string and the
 * nested content to adapters obtained from Moshi at construction. Reading accepts the fields in
 * any order, skips unknown names, and throws on explicit nulls or missing fields. Writing emits
 * storyId then content and rejects a null spec.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StoriesCardBlockSpecJsonAdapter(moshi: Moshi) :
    JsonAdapter<StoriesCardBlockSpec>() {
    /**
     * selectName returns index 0 for storyId and 1 for content, so this order must stay in step
     * with the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("storyId", "content")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "storyId")

    private val storiesCardContentAdapter: JsonAdapter<StoriesCardBlockSpec.StoriesCardContent> =
        moshi.adapter(StoriesCardBlockSpec.StoriesCardContent::class.java, emptySet(), "content")

    override fun toString(): String = "GeneratedJsonAdapter(StoriesCardBlockSpec)".toString()

    override fun fromJson(reader: JsonReader): StoriesCardBlockSpec {
        reader.beginObject()
        var storyId: String? = null
        var content: StoriesCardBlockSpec.StoriesCardContent? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated storyId key overwrites the earlier value, while a JSON null throws at
                // once.
                0 -> storyId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "storyId",
                    "storyId",
                    reader
                )

                1 -> content = storiesCardContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "content",
                    "content",
                    reader
                )

                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"storyId":"a"} with no content gets through the loop but throws here as a
        // missing content property.
        return StoriesCardBlockSpec(
            storyId = storyId ?: throw Util.missingProperty("storyId", "storyId", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StoriesCardBlockSpec?) {
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("storyId")
        stringAdapter.toJson(writer, value_.storyId)
        writer.name("content")
        storiesCardContentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
