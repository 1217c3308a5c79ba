/*
 * Converts CoordinateRectangle to and from JSON with Moshi. The center is delegated to the
 * LocationCoordinates adapter, and both spans share one Double adapter. All three keys are
 * required: unknown keys are skipped, an explicit null fails at once, and a missing key fails
 * after the object closes. toJson writes the three keys in declaration order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CoordinateRectangleJsonAdapter(moshi: Moshi) : JsonAdapter<CoordinateRectangle>() {
    /**
     * The indices 0 to 2 returned by selectName follow this key order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("centerCoordinate",
            "changeInLatitude", "changeInLongitude")
    private val locationCoordinatesAdapter: JsonAdapter<LocationCoordinates> =
            moshi.adapter(LocationCoordinates::class.java, emptySet(), "centerCoordinate")
    /**
     * This single adapter serves both changeInLatitude and changeInLongitude.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "changeInLatitude")

    override fun toString(): String = "GeneratedJsonAdapter(CoordinateRectangle)"

    override fun fromJson(reader: JsonReader): CoordinateRectangle {
        // Nullable locals tell an unset key apart from a value that was read; a repeated key
        // overwrites the earlier value.
        var centerCoordinate: LocationCoordinates? = null
        var changeInLatitude: Double? = null
        var changeInLongitude: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> centerCoordinate =
                        locationCoordinatesAdapter.fromJson(reader) ?: throw unexpectedNull(
                                "centerCoordinate", "centerCoordinate", reader)
                1 -> changeInLatitude = doubleAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "changeInLatitude", "changeInLatitude", reader)
                2 -> changeInLongitude = doubleAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "changeInLongitude", "changeInLongitude", reader)
            }
        }
        reader.endObject()
        // The checks run in argument order, so an empty object produces an error naming
        // centerCoordinate.
        return CoordinateRectangle(
                centerCoordinate = centerCoordinate ?: throw missingProperty("centerCoordinate",
                        "centerCoordinate", reader),
                changeInLatitude = changeInLatitude ?: throw missingProperty("changeInLatitude",
                        "changeInLatitude", reader),
                changeInLongitude = changeInLongitude ?: throw missingProperty("changeInLongitude",
                        "changeInLongitude", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CoordinateRectangle?) {
        // A null rectangle throws; callers must wrap the adapter with nullSafe() to write nullable
        // values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("centerCoordinate")
        locationCoordinatesAdapter.toJson(writer, value_.centerCoordinate)
        writer.name("changeInLatitude")
        doubleAdapter.toJson(writer, value_.changeInLatitude)
        writer.name("changeInLongitude")
        doubleAdapter.toJson(writer, value_.changeInLongitude)
        writer.endObject()
    }
}
