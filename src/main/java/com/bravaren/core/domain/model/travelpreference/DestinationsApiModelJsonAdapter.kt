/*
 * Reads and writes a JSON object holding one "destinations" array as a DestinationsApiModel. Each
 * array element goes to whatever adapter the supplied Moshi resolves for
 * DestinationsApiModel.Entry. fromJson keeps only the "destinations" value and skips every other
 * key, and toJson writes that single key back.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("ClassName", "DEPRECATION")
class DestinationsApiModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DestinationsApiModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("destinations")

    /**
     * Resolved once at construction and reused for every call; the trailing name only labels
     * lookup errors.
     */
    private val nullableListOfEntryAdapter: JsonAdapter<List<DestinationsApiModel.Entry>?> = moshi
        .adapter(
            Types.newParameterizedType(
                List::class.java,
                DestinationsApiModel.Entry::class.java,
            ),
            emptySet(),
            "destinations",
        )

    override fun fromJson(reader: JsonReader): DestinationsApiModel {
        var destinations: List<DestinationsApiModel.Entry>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null and an absent key both leave destinations null; if the key repeats,
                // the last value wins.
                0 -> destinations = nullableListOfEntryAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DestinationsApiModel(
            destinations = destinations,
        )
    }

    override fun toJson(writer: JsonWriter, value: DestinationsApiModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("destinations")
        // A null list is written as JSON null; with a writer that does not serialize nulls, the
        // "destinations" name is dropped too.
        nullableListOfEntryAdapter.toJson(writer, value.destinations)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DestinationsApiModel").append(')')
    }
}
