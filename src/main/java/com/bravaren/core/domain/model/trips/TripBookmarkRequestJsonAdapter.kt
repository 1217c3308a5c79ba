/*
 * Converts a TripBookmarkRequest to and from a JSON object with the keys items, region,
 * tripIdsAdded and tripIdsRemoved. Reading parses each key with its matching adapter and builds
 * the request only after endObject, so all four keys must appear and none may be null. Writing
 * emits the four keys in that same order.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi JsonAdapter for [TripBookmarkRequest].
 */
class TripBookmarkRequestJsonAdapter(moshi: Moshi) : JsonAdapter<TripBookmarkRequest>() {
    /**
     * The index order here fixes the when branches below: 0 is items, 1 is region, 2 is
     * tripIdsAdded and 3 is tripIdsRemoved.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("items", "region", "tripIdsAdded", "tripIdsRemoved")
    /**
     * Built from a parameterized List<TripUpdateItem> type, so each element goes through Moshi's
     * TripUpdateItem adapter.
     */
    private val listOfTripUpdateItemAdapter =
        moshi.adapter<List<TripUpdateItem>>(
            Types.newParameterizedType(List::class.java, TripUpdateItem::class.java),
            emptySet(), "items"
        )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "region")
    /**
     * One List<String> adapter serves both trip id lists, for reading and for writing.
     */
    private val listOfStringAdapter =
        moshi.adapter<List<String>>(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "tripIdsAdded"
        )

    override fun fromJson(reader: JsonReader): TripBookmarkRequest {
        reader.beginObject()
        var items: List<TripUpdateItem>? = null
        var region: String? = null
        var tripIdsAdded: List<String>? = null
        var tripIdsRemoved: List<String>? = null
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values, and a repeated key
            // overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null for any known key throws, while an empty array [] is
                // accepted as an empty list.
                0 -> items = listOfTripUpdateItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                1 -> region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region", "region", reader)
                2 -> tripIdsAdded = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tripIdsAdded", "tripIdsAdded", reader)
                3 -> tripIdsRemoved = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tripIdsRemoved", "tripIdsRemoved", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its slot null and fails here, so an object without
        // tripIdsRemoved is rejected even if the other three keys parse.
        return TripBookmarkRequest(
            items = items ?: throw Util.missingProperty("items", "items", reader),
            region = region ?: throw Util.missingProperty("region", "region", reader),
            tripIdsAdded = tripIdsAdded ?: throw Util.missingProperty("tripIdsAdded", "tripIdsAdded", reader),
            tripIdsRemoved = tripIdsRemoved ?: throw Util.missingProperty("tripIdsRemoved", "tripIdsRemoved", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: TripBookmarkRequest?) {
        // Null is rejected, so wrap this adapter with nullSafe() to write null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("items")
        listOfTripUpdateItemAdapter.toJson(writer, value.items)
        writer.name("region")
        stringAdapter.toJson(writer, value.region)
        writer.name("tripIdsAdded")
        listOfStringAdapter.toJson(writer, value.tripIdsAdded)
        writer.name("tripIdsRemoved")
        listOfStringAdapter.toJson(writer, value.tripIdsRemoved)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(TripBookmarkRequest)"
    }
}
