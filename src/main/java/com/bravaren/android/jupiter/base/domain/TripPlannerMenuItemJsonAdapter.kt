/*
 * Reads and writes TripPlannerMenuItem as a JSON object with Moshi. fromJson walks the object's
 * keys into five locals and only builds the item after endObject. slug and enabled are required,
 * and the other three may be absent or null. toJson always writes all five names in the same
 * order. The per-type adapters are created once in the constructor and shared by every call.
 */
package com.bravaren.android.jupiter.base.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TripPlannerMenuItemJsonAdapter(moshi: Moshi) : JsonAdapter<TripPlannerMenuItem>() {

    /**
     * The position of each name here is the index selectName returns, 0 for slug through 4 for
     * subtitle, so any reordering must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("slug", "url", "enabled", "title", "subtitle")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "slug")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "url")
    /**
     * javaPrimitiveType selects the primitive boolean type, which matches the non-null enabled
     * property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "enabled")

    override fun toString(): String = "GeneratedJsonAdapter(TripPlannerMenuItem)"

    override fun fromJson(reader: JsonReader): TripPlannerMenuItem {
        var slug: String? = null
        var url: String? = null
        var enabled: Boolean? = null
        var title: String? = null
        var subtitle: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1, and both its name and value are skipped. If a key repeats,
            // the later value overwrites the earlier one.
            when(reader.selectName(options)) {
                // An explicit JSON null for slug throws here at once, while a missing slug key
                // only throws when the item is built.
                0 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
                1 -> url = nullableStringAdapter.fromJson(reader)
                2 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                3 -> title = nullableStringAdapter.fromJson(reader)
                4 -> subtitle = nullableStringAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // For example, {"slug":"a","enabled":true} yields an item with url, title and subtitle
        // null, while leaving out slug or enabled throws missingProperty.
        return TripPlannerMenuItem(
            slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
            url = url,
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            title = title,
            subtitle = subtitle
        )
    }

    override fun toJson(writer: JsonWriter, value: TripPlannerMenuItem?) {
        if (value == null) {
            // A null item is rejected rather than written, and callers that need null output must
            // use the nullSafe wrapper.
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
}
