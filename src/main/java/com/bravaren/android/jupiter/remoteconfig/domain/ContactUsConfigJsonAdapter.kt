/*
 * Reads and writes ContactUsConfig as a JSON object through Moshi, passing each field to a child
 * adapter that is fetched once from the Moshi instance. fromJson gathers the fields into nullable
 * locals in whatever order the keys arrive and skips unknown keys. It builds the object only after
 * the closing brace, once every required field is known. toJson writes the five keys in a fixed
 * order, including url_template even when its value is null.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContactUsConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ContactUsConfig>() {
    /**
     * Option indexes 0 to 4 match the when branches in fromJson, so reordering these names changes
     * which field each value lands in.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "enabled", "title",
            "icon", "url_template")

    private val contactUsTypeAdapter: JsonAdapter<ContactUsType> =
            moshi.adapter(ContactUsType::class.java, emptySet(), "type")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Used for url_template, the only field allowed to be JSON null, so its branch has no null
     * check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "urlTemplate")

    override fun fromJson(reader: JsonReader): ContactUsConfig {
        var type: ContactUsType? = null
        var enabled: Boolean? = null
        var title: String? = null
        var icon: String? = null
        var urlTemplate: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for keys not in options, and a repeated key simply overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    type = contactUsTypeAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here rather than at
                    // construction.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> {
                    enabled = booleanAdapter.fromJson(reader)
                    if (enabled == null) {
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                    }
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                3 -> {
                    icon = stringAdapter.fromJson(reader)
                    if (icon == null) {
                        throw Util.unexpectedNull("icon", "icon", reader)
                    }
                }
                4 -> urlTemplate = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key absent from the object throws missingProperty, while an absent
        // url_template stays null.
        return ContactUsConfig(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
                urlTemplate = urlTemplate)
    }

    override fun toJson(writer: JsonWriter, value: ContactUsConfig?) {
        // Null values are rejected, so callers wanting null output must wrap this adapter with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        contactUsTypeAdapter.toJson(writer, value.type)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.name("url_template")
        nullableStringAdapter.toJson(writer, value.urlTemplate)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ContactUsConfig").append(')')
    }
}
