/*
 * Reads and writes a RouteSpec as a JSON object with the keys "category" and "slug", using one
 * String adapter for both. fromJson takes the keys in any order and skips unknown ones with their
 * values. It builds the RouteSpec only after the object is closed, so a missing key is caught at
 * the end.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RouteSpecJsonAdapter(moshi: Moshi) : JsonAdapter<RouteSpec>() {
    /**
     * The order of names fixes the indexes selectName returns: 0 for category, 1 for slug, and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "slug")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "category")

    override fun toString(): String = "GeneratedJsonAdapter(RouteSpec)"

    override fun fromJson(reader: JsonReader): RouteSpec {
        var category: String? = null
        var slug: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader)
                1 ->
                    slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves its variable null and throws here; a repeated key keeps its last
        // value.
        return RouteSpec(
            category = category ?: throw Util.missingProperty("category", "category", reader),
            slug = slug ?: throw Util.missingProperty("slug", "slug", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RouteSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        writer.endObject()
    }
}
