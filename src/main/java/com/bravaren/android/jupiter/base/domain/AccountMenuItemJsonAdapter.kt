/*
 * Converts AccountMenuItem to and from a JSON object keyed slug, url, enabled, title and subtitle.
 * fromJson reads keys in any order into locals and skips unknown ones. It constructs the item only
 * after the object closes, so required fields are checked last. toJson writes all five keys in a
 * fixed order. The string and boolean adapters are resolved once from the given Moshi at
 * construction.
 */
package com.bravaren.android.jupiter.base.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountMenuItemJsonAdapter(moshi: Moshi) : JsonAdapter<AccountMenuItem>() {
    /**
     * selectName returns a key's position in this list, and the when branches in fromJson match on
     * it, so reorder both together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("slug", "url", "enabled",
            "title", "subtitle")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "slug")

    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "url")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    override fun fromJson(reader: JsonReader): AccountMenuItem? {
        var slug: String? = null
        var url: String? = null
        var enabled: Boolean? = null
        var title: String? = null
        var subtitle: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                // An explicit null for slug fails here at once; an absent slug fails only at
                // construction below.
                0 -> slug = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("slug", "slug", reader)
                1 -> url = nullableStringAdapter.fromJson(reader)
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
        // Example: {"slug":"a","enabled":true,"x":1} gives slug "a" and enabled true, leaves url,
        // title and subtitle null, and skips x; omitting enabled throws here.
        return AccountMenuItem(slug ?: throw Util.missingProperty("slug", "slug", reader), url,
                enabled ?: throw Util.missingProperty("enabled", "enabled", reader), title, subtitle)
    }

    override fun toJson(writer: JsonWriter, value: AccountMenuItem?) {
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
     * The capacity of 37 equals the length of "GeneratedJsonAdapter(AccountMenuItem)".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AccountMenuItem").append(')')
    }
}
