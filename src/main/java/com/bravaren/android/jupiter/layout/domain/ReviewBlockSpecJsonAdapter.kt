/*
 * Converts ReviewBlockSpec to and from a JSON object with the three string keys id, source and
 * content. fromJson reads the keys in any order into local nullable holders and skips unknown
 * keys. It builds the spec only after the object closes and all three keys have been seen. toJson
 * writes the same keys in a fixed order, and one string adapter from the given Moshi instance
 * serves every field.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReviewBlockSpecJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewBlockSpec>() {
    /**
     * selectName returns a matched key's position in this list, so 0, 1 and 2 in fromJson mean id,
     * source and content; reordering the names changes those indices.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "source", "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ReviewBlockSpec").append(')')
    }

    override fun fromJson(reader: JsonReader): ReviewBlockSpec {
        var id: String? = null
        var source: String? = null
        var content: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected at once. An absent key is a separate case,
                    // reported after the loop.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    source = stringAdapter.fromJson(reader)
                    if (source == null) {
                        throw Util.unexpectedNull("source", "source", reader)
                    }
                }
                2 -> {
                    content = stringAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // reading resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its holder null. For example, {"id":"a","source":"b"}
        // fails on content. If a key repeats, the last value wins.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (source == null) {
            throw Util.missingProperty("source", "source", reader)
        }
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        return ReviewBlockSpec(
            id = id,
            source = source,
            content = content
        )
    }

    override fun toJson(writer: JsonWriter, value: ReviewBlockSpec?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("source")
        stringAdapter.toJson(writer, value.source)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
