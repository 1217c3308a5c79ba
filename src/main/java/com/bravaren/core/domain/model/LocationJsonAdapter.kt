/*
 * Reads and writes Location as a JSON object whose region name travels under the key
 * regionAddress. Address and region share one String adapter, and coordinates go through the
 * LocationCoordinates adapter resolved from the same Moshi instance. fromJson collects fields in
 * any key order and checks the required ones after the closing brace; toJson writes all three keys
 * in a fixed order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LocationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Location>() {
    /**
     * Positions 0 to 2 match the when branches below; the JSON key regionAddress, not the property
     * name, is what must appear here.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("address", "regionAddress", "coordinates")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "address")

    private val nullableLocationCoordinatesAdapter: JsonAdapter<LocationCoordinates?> =
        moshi.adapter(LocationCoordinates::class.java, emptySet(), "coordinates")

    override fun toString(): String = "GeneratedJsonAdapter(Location)"

    override fun fromJson(reader: JsonReader): Location {
        var address: String? = null
        var regionName: String? = null
        var coordinates: LocationCoordinates? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> address = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("address", "address", reader)

                1 -> regionName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("regionName", "regionAddress", reader)

                // There is no null check, so a JSON null or a missing key leaves coordinates null,
                // which Location allows.
                2 -> coordinates = nullableLocationCoordinatesAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"address":"A"} fails here on regionName, and the error names both the
        // property and its JSON key regionAddress.
        return Location(
            address ?: throw Util.missingProperty("address", "address", reader),
            regionName ?: throw Util.missingProperty("regionName", "regionAddress", reader),
            coordinates,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Location?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("address")
        stringAdapter.toJson(writer, value_.address)
        writer.name("regionAddress")
        stringAdapter.toJson(writer, value_.regionName)
        writer.name("coordinates")
        nullableLocationCoordinatesAdapter.toJson(writer, value_.coordinates)
        writer.endObject()
    }
}
