/*
 * Reads and writes one created bookmark item as a JSON object with id, tripId and savedItemData.
 * The two string fields share one String adapter. savedItemData goes through the TripItemData
 * adapter that Moshi supplies, so that adapter decides its JSON shape. fromJson collects the
 * fields into nullable locals while it walks the object, and it builds ItemCreated only after
 * endObject, once every field is known to be present.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TripBookmarkResponse_ItemCreatedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TripBookmarkResponse.ItemCreated>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "tripId", "savedItemData")

    /**
     * This adapter serves both id and tripId, and the "id" name passed to Moshi is used only in
     * its error messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val tripItemDataAdapter: JsonAdapter<TripItemData> =
        moshi.adapter(TripItemData::class.java, emptySet(), "savedItemData")

    override fun toString(): String =
        "GeneratedJsonAdapter(TripBookmarkResponse.ItemCreated)"

    override fun fromJson(reader: JsonReader): TripBookmarkResponse.ItemCreated? {
        var id: String? = null
        var tripId: String? = null
        var savedItemData: TripItemData? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit "id": null throws here with the reader's path, while a missing
                    // id is caught only after the loop by missingProperty.
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    tripId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tripId", "tripId", reader)
                }
                2 -> {
                    savedItemData = tripItemDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "savedItemData",
                            "savedItemData",
                            reader
                        )
                }
            }
        }

        reader.endObject()

        return TripBookmarkResponse.ItemCreated(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            tripId = tripId ?: throw Util.missingProperty("tripId", "tripId", reader),
            savedItemData = savedItemData
                ?: throw Util.missingProperty(
                    "savedItemData",
                    "savedItemData",
                    reader
                )
        )
    }

    override fun toJson(writer: JsonWriter, value_: TripBookmarkResponse.ItemCreated?) {
        if (value_ == null) {
            // A null item is rejected instead of being written as JSON null, so callers that need
            // null output must use the nullSafe wrapper named in the message.
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()

        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("tripId")
        stringAdapter.toJson(writer, value_.tripId)

        writer.name("savedItemData")
        tripItemDataAdapter.toJson(writer, value_.savedItemData)

        writer.endObject()
    }
}
