/*
 * Converts TripLocal to and from a JSON object with the keys id and lastUsed through Moshi. At
 * construction it asks the given Moshi instance for a String adapter and a LocalDateTime adapter,
 * so that Moshi must be able to supply one for LocalDateTime. fromJson reads the object's members
 * in any order and routes each by its index in options. Only after the object closes does it build
 * TripLocal, so a missing key and an explicit null are reported as different errors.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDateTime

/**
 * Generated JsonAdapter for [TripLocal]
 */
class TripLocalJsonAdapter(moshi: Moshi) : JsonAdapter<TripLocal>() {

    /**
     * The position of each name is what selectName returns: 0 for id, 1 for lastUsed, and -1 for
     * any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "lastUsed")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )
    private val localDateTimeAdapter: JsonAdapter<LocalDateTime?> = moshi.adapter(
        LocalDateTime::class.java,
        emptySet(),
        "lastUsed"
    )

    override fun fromJson(reader: JsonReader): TripLocal? {
        reader.beginObject()
        var id: String? = null
        var lastUsed: LocalDateTime? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields in the
                    // input don't stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null fails at once with the key name and the reader's path;
                    // a repeated key keeps its last value.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                }

                1 -> {
                    lastUsed = localDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "lastUsed",
                        "lastUsed",
                        reader
                    )
                }
            }
        }
        reader.endObject()
        // Absent keys are caught only here: {"id":"a"} fails with a missing-property error for
        // lastUsed.
        return TripLocal(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            lastUsed = lastUsed ?: throw Util.missingProperty("lastUsed", "lastUsed", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TripLocal?) {
        // A null value is refused rather than written as JSON null; wrapping the adapter with
        // nullSafe handles nulls.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("lastUsed")
        localDateTimeAdapter.toJson(writer, value_.lastUsed)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TripLocal)"
}
