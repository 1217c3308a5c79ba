/*
 * Converts RoomOptionsBlockSpec to and from JSON through Moshi, using one child adapter for the
 * title string and one for the list of RoomDetailsOptionSpec items. Reading accepts keys in any
 * order, skips unknown ones and requires both fields to be present and non-null. Writing always
 * emits title first, then items.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RoomOptionsBlockSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomOptionsBlockSpec>() {
    /**
     * Index 0 is title and index 1 is items, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "items")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "title")

    private val listOfRoomDetailsOptionSpecAdapter: JsonAdapter<List<RoomDetailsOptionSpec>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RoomDetailsOptionSpec::class.java),
            emptySet(), "items")

    /**
     * The capacity 42 is 21 prefix characters plus 20 for the type name plus 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("RoomOptionsBlockSpec").append(')') }

    override fun fromJson(reader: JsonReader): RoomOptionsBlockSpec {
        var title0: String? = null
        var items0: List<RoomDetailsOptionSpec>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title0 = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("title", "title", reader)
                // An empty JSON array is accepted here; only null or a missing key is rejected.
                1 -> items0 = listOfRoomDetailsOptionSpecAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("items", "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If either key never appeared, the matching local is still null and construction throws
        // here.
        return RoomOptionsBlockSpec(
            title0 ?: throw Util.missingProperty("title", "title", reader),
            items0 ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoomOptionsBlockSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("items")
        listOfRoomDetailsOptionSpecAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
