/*
 * Converts WatchlistRecommendation to and from JSON using the snake_case keys place_id, place_name
 * and offer_ids. One String adapter serves both text fields, and a List<String> adapter handles
 * offer_ids; both are fetched from Moshi once at construction. fromJson gathers fields while
 * scanning the object and checks that they are present only at the end, and toJson writes the
 * three keys in a fixed order.
 */
package com.bravaren.core.domain.model.watchlist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class WatchlistRecommendationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WatchlistRecommendation>() {
    /**
     * Positions 0, 1 and 2 map to the when branches in fromJson, and these are the JSON names, not
     * the Kotlin property names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("place_id", "place_name",
        "offer_ids")

    /**
     * Shared by placeId and placeName, and the last argument only names the property in lookup
     * error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "placeId")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "offerIds")

    public override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("WatchlistRecommendation").append(')')
    }

    public override fun fromJson(reader: JsonReader): WatchlistRecommendation {
        var placeId: String? = null
        var placeName: String? = null
        var offerIds: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Errors carry both the Kotlin name and the JSON name, such as placeId and
                // place_id, to locate the bad field.
                0 -> placeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("placeId",
                        "place_id", reader)
                1 -> placeName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("placeName",
                        "place_name", reader)
                2 -> offerIds = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("offerIds", "offer_ids", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three fields are required: {"place_id":"a","place_name":"b"} passes the loop but
        // fails here on offerIds, while an empty offer_ids array is accepted.
        return WatchlistRecommendation(
            placeId = placeId ?: throw Util.missingProperty("placeId", "place_id", reader),
            placeName = placeName ?: throw Util.missingProperty("placeName", "place_name", reader),
            offerIds = offerIds ?: throw Util.missingProperty("offerIds", "offer_ids", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: WatchlistRecommendation?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("place_id")
        stringAdapter.toJson(writer, value.placeId)
        writer.name("place_name")
        stringAdapter.toJson(writer, value.placeName)
        writer.name("offer_ids")
        listOfStringAdapter.toJson(writer, value.offerIds)
        writer.endObject()
    }
}
