/*
 * Converts RoomUpgradeRequest to and from a JSON object with moshi. fromJson reads keys in any
 * order into local variables by matching them against options by index, then builds the request
 * only after the object is closed. toJson writes the three keys back in a fixed order. Both
 * directions share one String adapter for bookingToken and flightOrigin, and one Boolean adapter.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RoomUpgradeRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomUpgradeRequest>() {
    /**
     * Index order here must match the when branches in fromJson: 0 is bookingToken, 1 is
     * flightOrigin and 2 is isEnabledLuxPlus.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bookingToken",
            "flightOrigin",
            "isEnabledLuxPlus")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "bookingToken")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isEnabledLuxPlus")

    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RoomUpgradeRequest").append(')')
    }

    public override fun fromJson(reader: JsonReader): RoomUpgradeRequest? {
        var bookingToken: String? = null
        var flightOrigin: String? = null
        // A separate flag is needed because flightOrigin may be null. A key given as null sets the
        // flag and passes, while a missing key still fails at construction.
        var flightOriginSet = false
        var isEnabledLuxPlus: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here, except for flightOrigin, instead of counting
                // as absent. A repeated key overwrites the earlier value, so the last one wins.
                0 -> bookingToken = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("bookingToken", "bookingToken", reader)
                1 -> {
                    flightOrigin = stringAdapter.fromJson(reader)
                    flightOriginSet = true
                }
                2 -> isEnabledLuxPlus = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isEnabledLuxPlus", "isEnabledLuxPlus", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every key is required, and an absent one throws missingProperty with the reader's path.
        // For example, {"flightOrigin":null,"isEnabledLuxPlus":true} fails on bookingToken.
        return RoomUpgradeRequest(
                bookingToken = bookingToken ?: throw Util.missingProperty("bookingToken",
                        "bookingToken", reader),
                flightOrigin = if (flightOriginSet) flightOrigin else throw Util.missingProperty(
                        "flightOrigin", "flightOrigin", reader),
                isEnabledLuxPlus = isEnabledLuxPlus ?: throw Util.missingProperty("isEnabledLuxPlus",
                        "isEnabledLuxPlus", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: RoomUpgradeRequest?) {
        // A null request is rejected rather than written as a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookingToken")
        stringAdapter.toJson(writer, value.bookingToken)
        writer.name("flightOrigin")
        stringAdapter.toJson(writer, value.flightOrigin)
        writer.name("isEnabledLuxPlus")
        booleanAdapter.toJson(writer, value.isEnabledLuxPlus)
        writer.endObject()
    }
}
