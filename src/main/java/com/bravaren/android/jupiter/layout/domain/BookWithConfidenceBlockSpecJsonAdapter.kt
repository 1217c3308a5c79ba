/*
 * Converts BookWithConfidenceBlockSpec to and from a JSON object whose only recognised key is
 * title. Reading skips every other key and throws if title is null or absent. Writing emits just
 * that key.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookWithConfidenceBlockSpecJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BookWithConfidenceBlockSpec>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("title")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): BookWithConfidenceBlockSpec {
        var title: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated title keeps its last value. An explicit null throws here, before the
                // rest of the object is read.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "title", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object with no title, such as {}, reaches this point with title still null and fails
        // with missingProperty.
        return BookWithConfidenceBlockSpec(
            title = title ?: throw Util.missingProperty("title", "title", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BookWithConfidenceBlockSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.endObject()
    }

    /**
     * 49 = 21 for the prefix + 27 for the type name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("BookWithConfidenceBlockSpec")
            .append(')')
    }
}
