/*
 * Converts ActionSecondarySpec to and from a JSON object with two required keys, title and route.
 * Reading fills a local for each recognised key and skips all others. It builds the spec only
 * after endObject, so a missing key fails at that point, while an explicit JSON null fails as soon
 * as it is read. Writing emits title and then route through the same delegate adapters.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.RouteSpec
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActionSecondarySpecJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ActionSecondarySpec>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "route")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val routeSpecAdapter: JsonAdapter<RouteSpec> =
        moshi.adapter(RouteSpec::class.java, emptySet(), "route")

    override fun fromJson(reader: JsonReader): ActionSecondarySpec {
        var title: String? = null
        var route: RouteSpec? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for title, 1 for route and -1 for any other name without
            // consuming that name. The -1 branch must therefore skip both the name and its whole
            // value to keep the reader aligned.
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "title", reader
                )
                1 -> route =
                    routeSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "route", "route", reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // This runs after the whole object has been read, so the order of keys does not matter,
        // and a repeated key keeps its last value.
        return ActionSecondarySpec(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            route = route ?: throw Util.missingProperty("route", "route", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ActionSecondarySpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.name("route")
        routeSpecAdapter.toJson(writer, value_.route)

        writer.endObject()
    }

    /**
     * The capacity 41 is the exact length of the result: 21 characters for the prefix, 19 for the
     * type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ActionSecondarySpec").append(')')
    }
}
