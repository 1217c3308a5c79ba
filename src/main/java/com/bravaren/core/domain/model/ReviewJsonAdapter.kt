/*
 * Converts Review to and from a JSON object keyed id, content and source, using one Moshi String
 * adapter for all three. fromJson collects values into locals in any key order and builds the
 * Review only after the closing brace. toJson writes all three keys in a fixed order and refuses a
 * null Review.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
    "DEPRECATION", "unused", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "SyntheticAccessor"
)
class ReviewJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Review>() {
    /**
     * The order of keys here fixes the indices that selectName returns: id 0, content 1, source 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "content", "source")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    override fun toString(): String {
        val sb = kotlin.text.StringBuilder(28)
        sb.append("GeneratedJsonAdapter(Review)")
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): Review {
        var id: String? = null
        var content: String? = null
        var source: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options gives -1, and its name and value are both skipped, so
            // {"id":"a","x":1} keeps only id; a repeated key keeps its last value.
            when (reader.selectName(options)) {
               -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                     // An explicit JSON null for a required key throws at once rather than leaving
                     // the local null.
                     id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                         reader)
                }
                1 -> {
                     content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content",
                         reader)
                }
                2 -> {
                     source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source",
                         reader)
                }
            }
        }
        reader.endObject()
        // Keys that never appeared are caught here, so an object lacking source throws a
        // missing-property error naming source.
        return Review(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                content = content ?: throw Util.missingProperty("content", "content", reader),
                source = source ?: throw Util.missingProperty("source", "source", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Review?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("source")
        stringAdapter.toJson(writer, value_.source)
        writer.endObject()
    }
}
