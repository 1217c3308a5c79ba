/*
 * Maps one removed bookmark item, a pair of tripItemId and tripId strings, to and from a JSON
 * object. Both fields go through one String adapter. fromJson skips unknown keys, keeps the last
 * value of a repeated key and requires both keys with non-null values, and toJson writes
 * tripItemId and then tripId.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TripBookmarkResponse_ItemRemovedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TripBookmarkResponse.ItemRemoved>() {

    /**
     * Index 0 is tripItemId and index 1 is tripId, matching the when branches below, so reordering
     * these names without the branches would swap the fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("tripItemId", "tripId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "tripItemId")

    override fun toString(): String =
        "GeneratedJsonAdapter(TripBookmarkResponse.ItemRemoved)"

    override fun fromJson(reader: JsonReader): TripBookmarkResponse.ItemRemoved? {
        var tripItemId: String? = null
        var tripId: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tripItemId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "tripItemId",
                            "tripItemId",
                            reader
                        )
                }
                1 -> {
                    tripId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tripId", "tripId", reader)
                }
            }
        }

        reader.endObject()

        // For {"tripId":"t1"} the loop ends with tripItemId still null, so missingProperty throws
        // for tripItemId before tripId is checked.
        return TripBookmarkResponse.ItemRemoved(
            tripItemId = tripItemId
                ?: throw Util.missingProperty(
                    "tripItemId",
                    "tripItemId",
                    reader
                ),
            tripId = tripId ?: throw Util.missingProperty("tripId", "tripId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TripBookmarkResponse.ItemRemoved?) {
        // A null item throws NullPointerException instead of producing JSON null.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()

        writer.name("tripItemId")
        stringAdapter.toJson(writer, value_.tripItemId)

        writer.name("tripId")
        stringAdapter.toJson(writer, value_.tripId)

        writer.endObject()
    }
}
