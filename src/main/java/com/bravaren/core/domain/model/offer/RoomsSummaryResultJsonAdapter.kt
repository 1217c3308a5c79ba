/*
 * Converts RoomsSummaryResult to and from a JSON object whose only recognised key is rooms. The
 * outer loop accepts keys in any order and skips anything else. A repeated rooms key replaces the
 * earlier list. Parsing of the elements belongs to the List<RoomSummary> adapter requested from
 * moshi.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class RoomsSummaryResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomsSummaryResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("rooms")

    private val listOfRoomSummaryAdapter: JsonAdapter<List<RoomSummary>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RoomSummary::class.java),
            emptySet(), "rooms")

    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RoomsSummaryResult").append(')')
    }

    public override fun fromJson(reader: JsonReader): RoomsSummaryResult? {
        var rooms: List<RoomSummary>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for rooms throws here, so the constructor never sees a null list.
                0 -> rooms = listOfRoomSummaryAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("rooms", "rooms", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"rooms":[]} gives an empty list, while {} throws missingProperty naming
        // rooms.
        return RoomsSummaryResult(
                rooms = rooms ?: throw Util.missingProperty("rooms", "rooms", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: RoomsSummaryResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rooms")
        listOfRoomSummaryAdapter.toJson(writer, value.rooms)
        writer.endObject()
    }
}
