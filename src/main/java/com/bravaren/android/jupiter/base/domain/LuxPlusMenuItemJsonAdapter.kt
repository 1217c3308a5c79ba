/*
 * Reads and writes LuxPlusMenuItem as a JSON object with the same five keys as its base class.
 * fromJson accepts keys in any order, skips unknown ones and holds each value in a nullable local
 * until the object ends. The required slug and enabled are checked only then. toJson always emits
 * slug, url, enabled, title and subtitle in that order. Field adapters come from the supplied
 * Moshi once, at construction.
 */
package com.bravaren.android.jupiter.base.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LuxPlusMenuItemJsonAdapter(moshi: Moshi) : JsonAdapter<LuxPlusMenuItem>() {
    /**
     * selectName returns the position in this list, and fromJson's branches 0 to 4 depend on it,
     * so change both together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("slug", "url", "enabled",
            "title", "subtitle")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "slug")

    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "url")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    override fun fromJson(reader: JsonReader): LuxPlusMenuItem? {
        var slug: String? = null
        var url: String? = null
        var enabled: Boolean? = null
        var title: String? = null
        var subtitle: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> slug = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("slug", "slug", reader)
                1 -> url = nullableStringAdapter.fromJson(reader)
                // A JSON null for enabled is rejected at once; a missing enabled is rejected only
                // when the item is built.
                2 -> enabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                3 -> title = nullableStringAdapter.fromJson(reader)
                4 -> subtitle = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"slug":"lp","enabled":false} yields enabled false with a null url, title and
        // subtitle; without slug this line throws.
        return LuxPlusMenuItem(slug ?: throw Util.missingProperty("slug", "slug", reader), url,
                enabled ?: throw Util.missingProperty("enabled", "enabled", reader), title, subtitle)
    }

    override fun toJson(writer: JsonWriter, value: LuxPlusMenuItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("slug")
        stringAdapter.toJson(writer, value.slug)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.endObject()
    }

    /**
     * 37 is the exact length of "GeneratedJsonAdapter(LuxPlusMenuItem)".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LuxPlusMenuItem").append(')')
    }
}
