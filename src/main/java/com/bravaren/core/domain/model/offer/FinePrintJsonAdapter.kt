/*
 * Converts FinePrint to and from a JSON object holding a single finePrint string, with the text
 * itself read and written by Moshi's String adapter.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FinePrintJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FinePrint>() {
    private val options: JsonReader.Options = JsonReader.Options.of("finePrint")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "finePrint")

    override fun toString(): String {
        // Capacity 31 is exactly the length of the resulting label.
        return buildString(31) {
            append("GeneratedJsonAdapter(")
            append("FinePrint")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): FinePrint {
        var finePrint: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 means the finePrint key; -1 means any other key, which is skipped together
            // with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Explicit null fails immediately, while duplicates keep the last value seen.
                    finePrint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finePrint",
                        "finePrint", reader)
                }
            }
        }
        reader.endObject()
        return FinePrint(
            finePrint = finePrint ?: throw Util.missingProperty("finePrint", "finePrint", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FinePrint?) {
        // Writing null throws; nullable values need the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("finePrint")
        stringAdapter.toJson(writer, value_.finePrint)
        writer.endObject()
    }
}
