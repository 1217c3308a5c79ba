/*
 * Converts Tag to and from a JSON object with Moshi. fromJson reads keys one at a time, matches
 * each against options by index, and passes its value to a field adapter built once in the
 * constructor. It builds the Tag after the object ends. toJson writes all six keys in a fixed
 * order through the same adapters.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TagJsonAdapter(moshi: Moshi) : JsonAdapter<Tag>() {

    /**
     * selectName returns a position in this list, so its order must match the when branches in
     * fromJson, from 0 for severity to 5 for value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "severity",
        "text",
        "category",
        "icon",
        "route",
        "value"
    )

    private val severityAdapter: JsonAdapter<Tag.Severity?> = moshi.adapter(
        Tag.Severity::class.java,
        emptySet(),
        "severity"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "text"
    )

    private val tagCategoryAdapter: JsonAdapter<Tag.TagCategory?> = moshi.adapter(
        Tag.TagCategory::class.java,
        emptySet(),
        "category"
    )

    /**
     * Shared by icon and value; fromJson keeps their nulls as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "icon"
    )

    private val nullableRouteSpecAdapter: JsonAdapter<RouteSpec?> = moshi.adapter(
        RouteSpec::class.java,
        emptySet(),
        "route"
    )

    /**
     * Capacity 25 fits exactly: 21 prefix characters, 3 for Tag and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Tag").append(')')
    }

    override fun fromJson(reader: JsonReader): Tag {
        // A local that is still null after the loop means its key never appeared, and the
        // constructor call then applies a default or throws.
        var severity: Tag.Severity? = null
        var text: String? = null
        var category: Tag.TagCategory? = null
        var icon: String? = null
        var route: RouteSpec? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null severity throws here, while an absent severity becomes Normal.
                0 -> severity = severityAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "severity",
                    "severity",
                    reader
                )
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "text",
                    "text",
                    reader
                )
                2 -> category = tagCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "category",
                    "category",
                    reader
                )
                3 -> icon = nullableStringAdapter.fromJson(reader)
                4 -> route = nullableRouteSpecAdapter.fromJson(reader)
                5 -> value = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are dropped: skipName consumes the name and skipValue consumes
                    // its whole value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"text":"Sale","category":"campaign"} gives severity Normal and null icon,
        // route and value.
        return Tag(
            severity = severity ?: Tag.Severity.Normal,
            text = text ?: throw Util.missingProperty("text", "text", reader),
            category = category ?: throw Util.missingProperty("category", "category", reader),
            icon = icon,
            route = route,
            value = value
        )
    }

    override fun toJson(writer: JsonWriter, value_: Tag?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("severity")
        severityAdapter.toJson(writer, value_.severity)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("category")
        tagCategoryAdapter.toJson(writer, value_.category)
        writer.name("icon")
        // Null icon, route and value still have their names written; the writer's serializeNulls
        // setting decides whether they appear in the output.
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("route")
        nullableRouteSpecAdapter.toJson(writer, value_.route)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
