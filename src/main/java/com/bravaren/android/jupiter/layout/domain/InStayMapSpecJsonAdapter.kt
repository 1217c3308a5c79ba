/*
 * Converts an InStayMapSpec to and from a JSON object with six named keys. fromJson reads each
 * recognised key into a nullable local and skips unknown keys. Once the object is closed, it
 * rejects a missing latitude, longitude, offerType or title. toJson writes the same keys back in a
 * fixed order. The four typed adapters are built once from the supplied Moshi and shared by both
 * directions.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InStayMapSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InStayMapSpec>() {

    /**
     * The order of these names fixes the indices that selectName returns. Reordering them without
     * changing the when branches in fromJson would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "latitude",
        "longitude",
        "address",
        "offerType",
        "title",
        "locationName"
    )

    /**
     * Shared by latitude and longitude. fromJson turns a null result from it into an
     * unexpectedNull error.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "latitude")

    /**
     * Shared by address and locationName, the two fields that may stay null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "address")

    private val hotelTypeAdapter: JsonAdapter<HotelType> =
        moshi.adapter(HotelType::class.java, emptySet(), "offerType")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Every local starts as null. A required value that is still null after the loop means its key
     * never appeared, which is reported by missingProperty. A JSON null on a required key fails
     * earlier, with unexpectedNull. If a key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): InStayMapSpec {
        var latitude: Double? = null
        var longitude: Double? = null
        var address: String? = null
        var offerType: HotelType? = null
        var title: String? = null
        var locationName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> latitude = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("latitude", "latitude", reader)
                1 -> longitude = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("longitude", "longitude", reader)
                2 -> address = nullableStringAdapter.fromJson(reader)
                3 -> offerType = hotelTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("offerType", "offerType", reader)
                4 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                5 -> locationName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 for any key not in options. Both the name and the
                    // value must be skipped so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, an object with latitude, longitude and offerType but no title arrives here
        // with title null and throws missingProperty for title. An absent address or locationName
        // simply stays null.
        return InStayMapSpec(
            latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
            longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
            address = address,
            offerType = offerType ?: throw Util.missingProperty("offerType", "offerType", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            locationName = locationName
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: InStayMapSpec?
    ) {
        // A null spec cannot be written as an object. Callers must wrap this adapter with nullSafe
        // to emit JSON null instead.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Names are written in the same order as options, including the two optional fields.
        writer.beginObject()
        writer.name("latitude")
        doubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value_.longitude)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value_.address)
        writer.name("offerType")
        hotelTypeAdapter.toJson(writer, value_.offerType)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("locationName")
        nullableStringAdapter.toJson(writer, value_.locationName)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(InStayMapSpec)"
}
