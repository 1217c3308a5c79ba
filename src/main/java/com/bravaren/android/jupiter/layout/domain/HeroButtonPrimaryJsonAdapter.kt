/*
 * Reads and writes a HeroButtonPrimary as a JSON object with keys "title" and "route", using
 * String and RouteSpec adapters from the supplied Moshi. fromJson accepts the keys in any order
 * and skips unknown ones, then builds the object after the closing brace. toJson writes both keys
 * in a fixed order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.RouteSpec
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class HeroButtonPrimaryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HeroButtonPrimary>() {
    /**
     * selectName returns 0 for "title", 1 for "route" and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "route")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val routeSpecAdapter: JsonAdapter<RouteSpec> =
        moshi.adapter(RouteSpec::class.java, emptySet(), "route")

    override fun toString(): String = "GeneratedJsonAdapter(HeroButtonPrimary)"

    override fun fromJson(reader: JsonReader): HeroButtonPrimary {
        // Each local stays null until its key is seen, and a repeated key replaces the earlier
        // value.
        var title: String? = null
        var route: RouteSpec? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "title",
                            "title",
                            reader,
                        )
                }

                1 -> {
                    route =
                        routeSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "route",
                            "route",
                            reader,
                        )
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so Util.missingProperty throws. For
        // example, {"title":"Go"} fails on route.
        return HeroButtonPrimary(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            route = route ?: throw Util.missingProperty("route", "route", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: HeroButtonPrimary?) {
        // Null input is rejected, so callers that need null output must wrap this adapter with
        // nullSafe.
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
