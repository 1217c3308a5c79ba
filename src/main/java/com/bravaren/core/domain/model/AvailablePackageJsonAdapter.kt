/*
 * Converts an AvailablePackage to and from a JSON object with seven keys, and hands the nested
 * room, package and flightIncluded values to adapters taken from the Moshi instance. fromJson
 * fills one nullable local per key in a single pass and skips unknown keys. It then requires id,
 * room, package, totalPrice and bookingToken before it calls the constructor, while discount and
 * flightIncluded stay null when they are absent or null. toJson writes all seven keys in the same
 * order as the options list.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AvailablePackageJsonAdapter(moshi: Moshi) : JsonAdapter<AvailablePackage>() {

    /**
     * selectName returns indexes 0 to 6 in this order, so this list must stay in step with the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "room", "package", "totalPrice", "discount", "bookingToken", "flightIncluded",
    )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val availableRoomAdapter: JsonAdapter<AvailableRoom> =
        moshi.adapter(AvailableRoom::class.java, emptySet(), "room")
    private val packageAdapter: JsonAdapter<Package> =
        moshi.adapter(Package::class.java, emptySet(), "package")
    /**
     * This adapter is built the same way as stringAdapter, and null is allowed only because the
     * discount branch has no elvis check, not because of the adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "discount")
    private val nullableFlightIncludedAdapter: JsonAdapter<FlightIncluded?> =
        moshi.adapter(FlightIncluded::class.java, emptySet(), "flightIncluded")

    /**
     * 38 is the label length: 21 characters for the prefix, 16 for AvailablePackage and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AvailablePackage").append(')')
    }

    override fun fromJson(reader: JsonReader): AvailablePackage {
        var id: String? = null
        var room: AvailableRoom? = null
        // The local is named packageValue because package is a Kotlin keyword, and errors still
        // report the property as package_ and the JSON key as package.
        var packageValue: Package? = null
        var totalPrice: String? = null
        var discount: String? = null
        var bookingToken: String? = null
        var flightIncluded: FlightIncluded? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> room = availableRoomAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("room", "room", reader)

                2 -> packageValue = packageAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("package_", "package", reader)

                3 -> totalPrice = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("totalPrice", "totalPrice", reader)

                // There is no null check here, so an explicit JSON null and a missing key both
                // leave discount null.
                4 -> discount = nullableStringAdapter.fromJson(reader)

                5 -> bookingToken = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bookingToken", "bookingToken", reader)

                6 -> flightIncluded = nullableFlightIncludedAdapter.fromJson(reader)

                else -> {}
            }
        }
        reader.endObject()

        // These checks run after endObject, so a missing key is reported only once the whole
        // object has been read, and only the first missing key in this order is reported.
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (room == null) throw Util.missingProperty("room", "room", reader)
        if (packageValue == null) throw Util.missingProperty("package_", "package", reader)
        if (totalPrice == null) throw Util.missingProperty("totalPrice", "totalPrice", reader)
        if (bookingToken == null) throw Util.missingProperty(
            "bookingToken",
            "bookingToken",
            reader
        )

        return AvailablePackage(
            id = id,
            room = room,
            `package` = packageValue,
            totalPrice = totalPrice,
            discount = discount,
            bookingToken = bookingToken,
            flightIncluded = flightIncluded
        )
    }

    override fun toJson(writer: JsonWriter, value_: AvailablePackage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("room")
        availableRoomAdapter.toJson(writer, value_.room)
        writer.name("package")
        packageAdapter.toJson(writer, value_.`package`)
        writer.name("totalPrice")
        stringAdapter.toJson(writer, value_.totalPrice)
        writer.name("discount")
        nullableStringAdapter.toJson(writer, value_.discount)
        writer.name("bookingToken")
        stringAdapter.toJson(writer, value_.bookingToken)
        writer.name("flightIncluded")
        nullableFlightIncludedAdapter.toJson(writer, value_.flightIncluded)
        writer.endObject()
    }
}
