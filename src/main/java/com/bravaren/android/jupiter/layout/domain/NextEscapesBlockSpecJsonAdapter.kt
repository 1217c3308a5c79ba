/*
 * Converts NextEscapesBlockSpec to and from a JSON object with one "items" field, handing the list
 * itself to the Moshi adapter for List<NextEscapesItem>. Reading skips unknown fields and fails
 * when items is null or absent; writing emits only items.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.android.jupiter.layout.domain.NextEscapesBlockSpec.NextEscapesItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NextEscapesBlockSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NextEscapesBlockSpec>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfNextEscapesItemAdapter: JsonAdapter<List<NextEscapesItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, NextEscapesBlockSpec.NextEscapesItem::class.java), emptySet(), "items")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("NextEscapesBlockSpec").append(')')
    }

    override fun fromJson(reader: JsonReader): NextEscapesBlockSpec {
        var items: List<NextEscapesItem>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here rather than being stored, and a repeated
                // "items" key overwrites the earlier value.
                0 -> items = listOfNextEscapesItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped as well as the name so the reader moves past it before
                    // hasNext runs again.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no "items" key throws missingProperty here, after the whole object has
        // been read.
        return NextEscapesBlockSpec(
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NextEscapesBlockSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfNextEscapesItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
