/*
 * Reads and writes ActionPrimarySpec as a JSON object with title and route keys. It uses a String
 * adapter and a RouteSpec adapter obtained from Moshi when this adapter is built. fromJson ignores
 * unknown keys and throws on an explicit null for either field. Once the object closes, it also
 * throws if either key was absent. toJson writes both keys in declaration order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.RouteSpec
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActionPrimarySpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ActionPrimarySpec>() {
    /**
     * Index 0 is title and 1 is route, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "route")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val routeSpecAdapter: JsonAdapter<RouteSpec> = moshi.adapter(RouteSpec::class.java,
            emptySet(), "route")

    /**
     * 39 is the exact length: 21 characters of prefix, 17 of class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ActionPrimarySpec").append(')') }

    override fun fromJson(reader: JsonReader): ActionPrimarySpec {
        var title: String? = null
        var route: RouteSpec? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                1 -> route = routeSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull("route",
                        "route", reader)
            }
        }
        reader.endObject()
        // title is checked first, so an object missing both keys reports title.
        return ActionPrimarySpec(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            route = route ?: throw Util.missingProperty("route", "route", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ActionPrimarySpec?) {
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
}
