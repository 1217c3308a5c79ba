/*
 * Converts between a JSON object with "created" and "removed" arrays and a TripBookmarkResponse.
 * It parses neither element type itself: both lists go through list adapters taken from the Moshi
 * instance at construction, so element parsing depends on the adapters that Moshi has for
 * ItemCreated and ItemRemoved. Reading requires both keys with non-null values, and writing always
 * emits both keys in a fixed order.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TripBookmarkResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TripBookmarkResponse>() {

    /**
     * selectName returns a matched name's index in this list, so this order must match the 0 and 1
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("created", "removed")

    private val listOfItemCreatedAdapter: JsonAdapter<List<TripBookmarkResponse.ItemCreated>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                TripBookmarkResponse.ItemCreated::class.java
            ), emptySet(), "created"
        )

    private val listOfItemRemovedAdapter: JsonAdapter<List<TripBookmarkResponse.ItemRemoved>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                TripBookmarkResponse.ItemRemoved::class.java
            ), emptySet(), "removed"
        )

    override fun toString(): String = "GeneratedJsonAdapter(TripBookmarkResponse)"

    override fun fromJson(reader: JsonReader): TripBookmarkResponse? {
        reader.beginObject()

        var created: List<TripBookmarkResponse.ItemCreated>? = null
        var removed: List<TripBookmarkResponse.ItemRemoved>? = null

        // Keys may arrive in any order, a repeated key overwrites the earlier value, and any other
        // name is skipped together with its value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    created = listOfItemCreatedAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("created", "created", reader)
                }
                1 -> {
                    removed = listOfItemRemovedAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("removed", "removed", reader)
                }
            }
        }

        reader.endObject()

        // Absence is checked only after the whole object is read, so {"created": []} fails here on
        // removed, while an explicit null has already failed inside the loop.
        return TripBookmarkResponse(
            created = created ?: throw Util.missingProperty("created", "created", reader),
            removed = removed ?: throw Util.missingProperty("removed", "removed", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TripBookmarkResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("created")
        listOfItemCreatedAdapter.toJson(writer, value_.created)

        writer.name("removed")
        listOfItemRemovedAdapter.toJson(writer, value_.removed)

        writer.endObject()
    }
}
