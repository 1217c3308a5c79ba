/*
 * Converts Upsell.CancellationPolicy to and from a JSON object whose three keys, title,
 * description and items, are all required and non-null. Both strings share one String adapter,
 * while items goes to the adapter Moshi supplies for a list of CancellationPolicy.Item. fromJson
 * fills locals in whatever order keys arrive, then checks each for presence before building the
 * policy. toJson writes the keys back in a fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class Upsell_CancellationPolicyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Upsell.CancellationPolicy>() {
    /**
     * selectName returns 0, 1 or 2 by position in this list, matching fromJson's branches, and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "description",
        "items"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Resolved once at construction; element parsing and its errors come from the adapter Moshi
     * provides for Item.
     */
    private val listOfItemAdapter: JsonAdapter<List<Upsell.CancellationPolicy.Item>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Upsell.CancellationPolicy.Item::class.java
            ), emptySet(),
            "items"
        )

    override fun toString(): String = "GeneratedJsonAdapter(Upsell.CancellationPolicy)"

    override fun fromJson(reader: JsonReader): Upsell.CancellationPolicy? {
        reader.beginObject()

        var title: String? = null
        var description: String? = null
        var items: List<Upsell.CancellationPolicy.Item>? = null
        // A key seen twice keeps its last value, and unknown keys are skipped together with their
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull(
                            "title", "title",
                            reader
                        )
                    }
                }
                1 -> {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull(
                            "description", "description",
                            reader
                        )
                    }
                }
                2 -> {
                    items = listOfItemAdapter.fromJson(reader)
                    // An explicit "items": null is rejected here, while an empty array is accepted
                    // and yields an empty list.
                    if (items == null) {
                        throw Util.unexpectedNull(
                            "items", "items",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so they only catch keys that never appeared; nulls
        // were already rejected inside the loop.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (description == null) {
            throw Util.missingProperty("description", "description", reader)
        }
        if (items == null) {
            throw Util.missingProperty("items", "items", reader)
        }
        return Upsell.CancellationPolicy(
            title = title,
            description = description,
            items = items
        )
    }

    override fun toJson(writer: JsonWriter, value_: Upsell.CancellationPolicy?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the order listed in options, independent of the order in which they
        // were read.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        this.stringAdapter.toJson(writer, value_.description)
        writer.name("items")
        this.listOfItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
