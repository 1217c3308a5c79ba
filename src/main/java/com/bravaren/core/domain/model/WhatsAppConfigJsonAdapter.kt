/*
 * Converts WhatsAppConfig to and from a JSON object, requiring a non-null boolean "enabled" and
 * allowing "number" to be a string, null or absent. fromJson reads fields in any order, ignores
 * unknown ones and checks required fields after the object closes. toJson writes both names.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class WhatsAppConfigJsonAdapter(moshi: Moshi) : JsonAdapter<WhatsAppConfig>() {
    /**
     * Index order here is what selectName reports: 0 for enabled, 1 for number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "number")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "number")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("WhatsAppConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): WhatsAppConfig? {
        reader.beginObject()
        var enabled: Boolean? = null
        var number: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enabled = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for enabled fails immediately, naming the field and
                    // reader path.
                    if (enabled == null) {
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                    }
                    continue
                }
                1 -> {
                    // A null or absent number leaves the property null; there is no default to
                    // apply.
                    number = nullableStringAdapter.fromJson(reader)
                    continue
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
            }
        }
        reader.endObject()
        return WhatsAppConfig(
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            number = number,
        )
    }

    override fun toJson(writer: JsonWriter, value_: WhatsAppConfig?): Unit {
        // Nullable values must go through nullSafe(), which writes null itself before this adapter
        // is called.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("number")
        nullableStringAdapter.toJson(writer, value_.number)
        writer.endObject()
    }
}
