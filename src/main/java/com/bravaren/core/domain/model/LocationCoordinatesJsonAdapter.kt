/*
 * Converts LocationCoordinates to and from a JSON object with latitude and longitude keys, reading
 * and writing both through one Double adapter taken from the Moshi instance. Reading matches keys
 * against a prepared options table, so key order does not matter, and it builds the object only
 * after the closing brace.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LocationCoordinatesJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LocationCoordinates>() {
    /**
     * The index order here fixes the when branches in fromJson: 0 is latitude and 1 is longitude.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("latitude", "longitude")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "latitude")

    override fun toString(): String = "GeneratedJsonAdapter(LocationCoordinates)"

    override fun fromJson(reader: JsonReader): LocationCoordinates {
        var latitude: Double? = null
        var longitude: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails at once, while a key that never appears fails later at
                // construction; if a key repeats, the last value wins.
                0 -> latitude = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("latitude", "latitude", reader)

                1 -> longitude = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("longitude", "longitude", reader)

                -1 -> {
                    // Unknown keys, which selectName reports as -1, are dropped along with their
                    // values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LocationCoordinates(
            latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
            longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: LocationCoordinates?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("latitude")
        doubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value_.longitude)
        writer.endObject()
    }
}
