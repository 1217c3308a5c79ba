/*
 * Converts Icon to and from a JSON object holding two required strings, normal and reversed.
 * fromJson matches each key through a prebuilt Options table, reads values with one shared String
 * adapter and skips unknown keys, while toJson writes both keys in a fixed order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IconJsonAdapter(moshi: Moshi) : JsonAdapter<Icon>() {
    /**
     * Position in this list is the index selectName returns, so 0 means normal and 1 means
     * reversed in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("normal", "reversed")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "normal")

    override fun toString(): String = "GeneratedJsonAdapter(Icon)"

    override fun fromJson(reader: JsonReader): Icon {
        var normal: String? = null
        var reversed: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws here instead of being stored.
                    normal = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("normal",
                            "normal", reader)
                }
                1 -> {
                    reversed = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reversed",
                            "reversed", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked only after the whole object is read, so a duplicated key keeps its last value
        // and an absent key raises a missing-property error.
        return Icon(
                normal = normal ?: throw Util.missingProperty("normal", "normal", reader),
                reversed = reversed ?: throw Util.missingProperty("reversed", "reversed", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Icon?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("normal")
        stringAdapter.toJson(writer, value.normal)
        writer.name("reversed")
        stringAdapter.toJson(writer, value.reversed)
        writer.endObject()
    }
}
