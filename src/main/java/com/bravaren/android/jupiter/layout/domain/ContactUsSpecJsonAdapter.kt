/*
 * Converts ContactUsSpec to and from a JSON object with Moshi, reading title, subtitle and style
 * in any order and skipping unknown keys. Only style is required: fromJson rejects an explicit
 * null for it during the loop, and rejects a missing key when building the spec after endObject.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContactUsSpecJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ContactUsSpec>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "style")

    /**
     * Shared by title and subtitle; both accept a JSON null or a missing key and end up null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "title")

    /**
     * Resolved from the Moshi instance, so style values map through the Json names on
     * ContactUsSpec.Style, for example "primary" to PRIMARY.
     */
    private val styleAdapter: JsonAdapter<ContactUsSpec.Style> =
            moshi.adapter(ContactUsSpec.Style::class.java, emptySet(), "style")

    override fun toString(): String = "GeneratedJsonAdapter(ContactUsSpec)"

    override fun fromJson(reader: JsonReader): ContactUsSpec {
        reader.beginObject()
        var title: String? = null
        var subtitle: String? = null
        var style: ContactUsSpec.Style? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)

                1 -> subtitle = nullableStringAdapter.fromJson(reader)

                2 ->
                    style = styleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style",
                            "style", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContactUsSpec(
                title = title,
                subtitle = subtitle,
                style = style ?: throw Util.missingProperty("style", "style", reader)
        )
    }

    /**
     * Writes all three keys in a fixed order. A null spec throws rather than producing JSON null
     * unless this adapter is wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: ContactUsSpec?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)

        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)

        writer.name("style")
        styleAdapter.toJson(writer, value.style)

        writer.endObject()
    }
}
