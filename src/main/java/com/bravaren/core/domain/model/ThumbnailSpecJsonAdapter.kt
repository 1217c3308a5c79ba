/*
 * Converts ThumbnailSpec to and from a JSON object with Moshi. fromJson reads width, height and
 * url in any order, matches names by index in options and skips unknown keys. It then requires all
 * three fields. toJson writes them back in that fixed order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ThumbnailSpecJsonAdapter(moshi: Moshi) : JsonAdapter<ThumbnailSpec>() {

    /**
     * Indices here must match the when branches: 0 is width, 1 is height and 2 is url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "width",
        "height",
        "url"
    )

    /**
     * One primitive int adapter serves both width and height.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "width"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "url"
    )

    /**
     * Capacity 35 matches the result length: 21 prefix characters, 13 for ThumbnailSpec and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ThumbnailSpec").append(')')
    }

    override fun fromJson(reader: JsonReader): ThumbnailSpec {
        var width: Int? = null
        var height: Int? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "width",
                    "width",
                    reader
                )
                1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "height",
                    "height",
                    reader
                )
                2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "url",
                    "url",
                    reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each field must appear, but no range check applies, so zero or negative sizes pass. For
        // example, {"width":0,"height":-1,"url":"a.png"} builds a ThumbnailSpec.
        return ThumbnailSpec(
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ThumbnailSpec?): Unit {
        // A null input throws; writing null requires wrapping the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
