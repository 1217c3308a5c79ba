/*
 * Serializes TripPlanned to and from a JSON object with the keys itemId, offerIdAndMeta and
 * roomTypeId through Moshi. Both String adapters come from the same request to Moshi for String.
 * They differ only in how fromJson treats what they return: the first two keys must be present and
 * non-null, while roomTypeId may be absent or null. fromJson accepts members in any order and
 * skips unknown keys. toJson writes the three keys in a fixed order.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated JsonAdapter for [TripPlanned]
 */
class TripPlannedJsonAdapter(moshi: Moshi) : JsonAdapter<TripPlanned>() {

    /**
     * selectName returns 0, 1 or 2 by position here, and -1 for keys not listed.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("itemId", "offerIdAndMeta", "roomTypeId")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "itemId"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "roomTypeId"
    )

    override fun fromJson(reader: JsonReader): TripPlanned? {
        reader.beginObject()
        var itemId: String? = null
        var offerIdAndMeta: String? = null
        var roomTypeId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    itemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "itemId",
                        "itemId",
                        reader
                    )
                }

                1 -> {
                    // offerIdAndMeta reuses the adapter used for itemId; only the key named in the
                    // error differs.
                    offerIdAndMeta = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "offerIdAndMeta",
                        "offerIdAndMeta",
                        reader
                    )
                }

                // There is no null check, so an explicit null leaves roomTypeId null, and a
                // repeated key keeps its last value.
                2 -> roomTypeId = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"itemId":"a","offerIdAndMeta":"b"} yields TripPlanned("a", "b", null), while
        // leaving out offerIdAndMeta fails with a missing-property error.
        return TripPlanned(
            itemId = itemId ?: throw Util.missingProperty("itemId", "itemId", reader),
            offerIdAndMeta = offerIdAndMeta ?: throw Util.missingProperty(
                "offerIdAndMeta",
                "offerIdAndMeta",
                reader
            ),
            roomTypeId = roomTypeId
        )
    }

    override fun toJson(writer: JsonWriter, value_: TripPlanned?) {
        // A null value is refused rather than written; wrap the adapter with nullSafe to allow
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("itemId")
        stringAdapter.toJson(writer, value_.itemId)
        writer.name("offerIdAndMeta")
        stringAdapter.toJson(writer, value_.offerIdAndMeta)
        writer.name("roomTypeId")
        nullableStringAdapter.toJson(writer, value_.roomTypeId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TripPlanned)"
}
