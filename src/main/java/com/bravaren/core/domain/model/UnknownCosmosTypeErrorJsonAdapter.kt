/*
 * Maps UnknownCosmosTypeError to and from a JSON object holding a single "message" key, using
 * Moshi's nullable String adapter. Reading accepts a missing or null message and leaves it null.
 * It skips every other key, and a repeated message key keeps the last value. Writing emits just
 * that key, and a null value argument throws.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UnknownCosmosTypeErrorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UnknownCosmosTypeError>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "message")

    override fun toString(): String = "GeneratedJsonAdapter(UnknownCosmosTypeError)"

    override fun fromJson(reader: JsonReader): UnknownCosmosTypeError {
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            0 -> message = nullableStringAdapter.fromJson(reader)
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // The type name is never read from JSON; the data class supplies "unknown" to its base
        // class.
        return UnknownCosmosTypeError(
            message = message,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UnknownCosmosTypeError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
