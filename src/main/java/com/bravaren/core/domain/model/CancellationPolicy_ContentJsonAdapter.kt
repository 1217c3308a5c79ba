/*
 * Reads and writes CancellationPolicy.Content as a JSON object with two required string keys,
 * title and message, both handled by one String adapter. Unknown keys are skipped, and the value
 * is built only after the whole object has been consumed.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// ~~~~~~~~~~ GENERATED  ~~~~~~~~~~
class CancellationPolicy_ContentJsonAdapter(moshi: Moshi) : JsonAdapter<CancellationPolicy.Content>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "message")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    override fun toString(): String = "GeneratedJsonAdapter(CancellationPolicy.Content)"

    override fun fromJson(reader: JsonReader): CancellationPolicy.Content {
        var title: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null fails at once with unexpectedNull, which names the key.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                1 -> message = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("message", "message", reader)
            }
        }
        reader.endObject()
        // A key that never appeared is reported only here, after endObject; if both keys are
        // missing, title is reported because the arguments are evaluated in order.
        return CancellationPolicy.Content(
                title = title ?: throw Util.missingProperty("title", "title", reader),
                message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CancellationPolicy.Content?) {
        // Writing a null Content throws instead of emitting JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
