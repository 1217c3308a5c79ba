/*
 * Converts RoomsDetailsResponse to and from a JSON object holding a single rooms array. Parsing of
 * each element is delegated to the List<RoomDetails> adapter obtained from moshi at construction.
 * This class only walks the outer object, skips unknown keys and requires that rooms is present
 * and not null.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class RoomsDetailsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomsDetailsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("rooms")

    /**
     * The parameterized type makes moshi look up a list adapter, which in turn uses the
     * RoomDetails adapter for each element.
     */
    private val listOfRoomDetailsAdapter: JsonAdapter<List<RoomDetails>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RoomDetails::class.java),
            emptySet(), "rooms")

    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RoomsDetailsResponse").append(')')
    }

    public override fun fromJson(reader: JsonReader): RoomsDetailsResponse? {
        var rooms: List<RoomDetails>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> rooms = listOfRoomDetailsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("rooms", "rooms", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array is accepted and yields an empty list. A missing key throws
        // missingProperty here, and an explicit null has already thrown unexpectedNull in the
        // loop.
        return RoomsDetailsResponse(
                rooms = rooms ?: throw Util.missingProperty("rooms", "rooms", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: RoomsDetailsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rooms")
        listOfRoomDetailsAdapter.toJson(writer, value.rooms)
        writer.endObject()
    }
}
