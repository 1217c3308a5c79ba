/*
 * Converts between JSON objects and TextBlock, requiring a single non-null "text" string. fromJson
 * skips every other key, because only "text" is in options. toJson writes only "text", so no
 * element type is emitted here.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TextBlockJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TextBlock>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "text",
        )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "text",
        )

    /**
     * 31 is 21 for "GeneratedJsonAdapter(", plus 9 for "TextBlock", plus 1 for ')'.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TextBlock").append(')')
    }

    override fun fromJson(reader: JsonReader): TextBlock {
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull(
                            "text",
                            "text",
                            reader,
                        )
                    }
                }
                else -> Unit
            }
        }

        reader.endObject()
        // {"text":null} fails inside the loop with unexpectedNull, {} fails here with
        // missingProperty, and {"text":""} is accepted.
        if (text == null) {
            throw Util.missingProperty("text", "text", reader)
        }

        return TextBlock(text)
    }

    /**
     * Null input throws; wrap the adapter with nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, value_: TextBlock?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
