/*
 * Converts WatchlistContext to and from JSON, where availability is required and type and
 * alertToken may be null or missing. fromJson fills three local variables while scanning the
 * object and builds the context after endObject, throwing only when availability is null or
 * absent. toJson always writes all three names in fixed order and passes null values on to the
 * nullable adapters.
 */
package com.bravaren.core.domain.model.watchlist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WatchlistContextJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WatchlistContext>() {
    private val options: JsonReader.Options = JsonReader.Options.of("availability", "type", "alertToken")

    private val availabilityAdapter: JsonAdapter<WatchlistContext.Availability> = moshi.adapter(
        WatchlistContext.Availability::class.java,
        emptySet(),
        "availability",
    )

    /**
     * This is declared nullable because type may be null, so a JSON null passes through instead of
     * throwing.
     */
    private val nullableTypeAdapter: JsonAdapter<WatchlistContext.Type?> = moshi.adapter(
        WatchlistContext.Type::class.java,
        emptySet(),
        "type",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "alertToken",
    )

    override fun toString(): String = "GeneratedJsonAdapter(WatchlistContext)"

    /**
     * For example, {"availability":"expired"} gives Expired with a null type and a null
     * alertToken, and hasMultipleOffers is then false.
     */
    override fun fromJson(reader: JsonReader): WatchlistContext {
        var availability: WatchlistContext.Availability? = null
        var type: WatchlistContext.Type? = null
        var alertToken: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null availability fails at once here, and a missing one fails at
                    // the constructor call below.
                    availability = availabilityAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("availability", "availability", reader)
                }
                1 -> {
                    // A null from the adapter needs no check, so an explicit null type and a
                    // missing type both leave type null.
                    type = nullableTypeAdapter.fromJson(reader)
                }
                2 -> {
                    alertToken = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields from
                    // the server do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return WatchlistContext(
            availability = availability ?: throw Util.missingProperty("availability", "availability", reader),
            type = type,
            alertToken = alertToken,
        )
    }

    override fun toJson(writer: JsonWriter, value_: WatchlistContext?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("availability")
        availabilityAdapter.toJson(writer, value_.availability)
        writer.name("type")
        // A null type or alertToken is handed to the nullable adapters, so whether the key appears
        // as null depends on the writer's serializeNulls setting.
        nullableTypeAdapter.toJson(writer, value_.type)
        writer.name("alertToken")
        nullableStringAdapter.toJson(writer, value_.alertToken)
        writer.endObject()
    }
}
