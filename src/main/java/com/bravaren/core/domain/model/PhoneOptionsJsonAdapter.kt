/*
 * Reads and writes PhoneOptions as a JSON object with the keys humanReadable and number, using
 * String adapters from the given Moshi instance. Values are gathered into locals as keys arrive
 * and unknown keys are skipped. The object is built once it closes.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PhoneOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<PhoneOptions>() {

    /**
     * This order sets the indexes 0 and 1 that fromJson matches.
     */
    private val options = JsonReader.Options.of(
        "humanReadable",
        "number"
    )

    private val nullableStringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "humanReadable"
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "number"
    )

    /**
     * Capacity 34 equals 21 prefix characters, plus 12 for PhoneOptions, plus the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PhoneOptions").append(')')
    }

    override fun fromJson(reader: JsonReader): PhoneOptions {
        reader.beginObject()
        var humanReadable: String? = null
        var number: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // humanReadable has no null check, so an absent key leaves it null.
                0 -> humanReadable = nullableStringAdapter.fromJson(reader)
                1 -> number = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("number", "number", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // number must appear with a non-null value; absence throws here, and an explicit null
        // already threw in the loop.
        return PhoneOptions(
            humanReadable = humanReadable,
            number = number
                ?: throw Util.missingProperty("number", "number", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PhoneOptions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("humanReadable")
        nullableStringAdapter.toJson(writer, value_.humanReadable)
        writer.name("number")
        stringAdapter.toJson(writer, value_.number)
        writer.endObject()
    }
}
