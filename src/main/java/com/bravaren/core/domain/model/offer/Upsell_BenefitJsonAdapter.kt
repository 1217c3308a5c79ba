/*
 * Reads and writes Upsell.Benefit as a JSON object with two required string keys, icon and title,
 * both going through one shared String adapter. fromJson skips unknown keys. It rejects a null
 * value as soon as it is read, and rejects a missing key after the object closes. toJson writes
 * icon, then title.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Upsell_BenefitJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Upsell.Benefit>() {
    /**
     * Index 0 is icon and 1 is title; fromJson's branches follow this order, and any other key
     * yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("icon", "title")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "icon")

    override fun toString(): String = "GeneratedJsonAdapter(Upsell.Benefit)"

    override fun fromJson(reader: JsonReader): Upsell.Benefit? {
        reader.beginObject()
        var icon: String? = null
        var title: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for icon fails immediately with unexpectedNull, which reports
                    // the key and the reader's current path.
                    icon = stringAdapter.fromJson(reader)
                    if (icon == null) {
                        throw Util.unexpectedNull(
                            "icon", "icon",
                            reader
                        )
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull(
                            "title", "title",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // Runs after endObject, so it catches a key that never appeared; for example,
        // {"title":"x"} fails here on icon.
        if (icon == null) {
            throw Util.missingProperty("icon", "icon", reader)
        }
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        return Upsell.Benefit(
            icon = icon,
            title = title
        )
    }

    override fun toJson(writer: JsonWriter, value_: Upsell.Benefit?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        this.stringAdapter.toJson(writer, value_.icon)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
