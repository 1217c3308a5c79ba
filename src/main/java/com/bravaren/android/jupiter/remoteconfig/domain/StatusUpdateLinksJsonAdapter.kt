/*
 * Reads and writes StatusUpdateLinks as a JSON object whose only recognised key, url, is handed to
 * the StatusUpdateUrl adapter obtained from Moshi. The key must be present and non-null, and any
 * other key is skipped together with its value.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StatusUpdateLinksJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StatusUpdateLinks>() {

    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val statusUpdateUrlAdapter: JsonAdapter<StatusUpdateUrl> =
        moshi.adapter(StatusUpdateUrl::class.java, emptySet(), "url")

    override fun toString(): String {
        // The capacity 39 is the exact output length: 21 characters of prefix, 17 for the class
        // name and the closing parenthesis.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("StatusUpdateLinks").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): StatusUpdateLinks {
        var url: StatusUpdateUrl? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for url throws at once rather than waiting for the
                // missing-property check.
                0 -> url = statusUpdateUrlAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StatusUpdateLinks(
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    /**
     * A null input throws, so a nullable field must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: StatusUpdateLinks?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        statusUpdateUrlAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
