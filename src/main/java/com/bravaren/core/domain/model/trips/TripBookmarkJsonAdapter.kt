/*
 * Converts a TripBookmark to and from a JSON object with the keys itemId and offerId. Reading
 * stores each value in a local slot and builds the bookmark only after the object closes, and
 * writing emits both keys in a fixed order.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi JsonAdapter for [TripBookmark].
 */
class TripBookmarkJsonAdapter(moshi: Moshi) : JsonAdapter<TripBookmark>() {
    private val options: JsonReader.Options = JsonReader.Options.of("itemId", "offerId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "itemId")

    override fun fromJson(reader: JsonReader): TripBookmark {
        reader.beginObject()
        var itemId: String? = null
        var offerId: String? = null
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unknown key, which is
            // skipped along with its value, so {"itemId":"a","offerId":"b","x":1} yields
            // TripBookmark("a", "b").
            when (reader.selectName(options)) {
                // A key that is present with a JSON null value fails here, and a repeated key
                // overwrites the earlier value.
                0 -> itemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemId", "itemId", reader)
                1 -> offerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerId", "offerId", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // A key missing from the object fails with missingProperty instead of taking a default.
        return TripBookmark(
            itemId = itemId ?: throw Util.missingProperty("itemId", "itemId", reader),
            offerId = offerId ?: throw Util.missingProperty("offerId", "offerId", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: TripBookmark?) {
        // Null is rejected, so callers that must write null wrap this adapter with nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("itemId")
        stringAdapter.toJson(writer, value.itemId)
        writer.name("offerId")
        stringAdapter.toJson(writer, value.offerId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(TripBookmark)"
    }
}
