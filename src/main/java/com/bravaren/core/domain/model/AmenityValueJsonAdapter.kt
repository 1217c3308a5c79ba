/*
 * Reads and writes an AmenityValue as a JSON object whose only kept key is name, and skips every
 * other key. A name that is JSON null fails at once with an unexpected-null error, while a missing
 * name fails only after the whole object has been read.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AmenityValueJsonAdapter(moshi: Moshi) : JsonAdapter<AmenityValue>() {

    private val options: JsonReader.Options = JsonReader.Options.of("name")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * 34 is the label length: 21 characters for the prefix, 12 for AmenityValue and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("AmenityValue").append(')')
    }

    override fun fromJson(reader: JsonReader): AmenityValue {
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)

                else -> {}
            }
        }
        reader.endObject()
        if (name == null) throw Util.missingProperty("name", "name", reader)
        return AmenityValue(
            name = name
        )
    }

    override fun toJson(writer: JsonWriter, value_: AmenityValue?) {
        if (value_ == null) {
            // Null is rejected here instead of being written, so callers that need null must wrap
            // the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

}
