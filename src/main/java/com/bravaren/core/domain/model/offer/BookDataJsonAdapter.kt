/*
 * Converts BookData to and from a JSON object with five required fields, passing each value to an
 * adapter taken from the given Moshi instance at construction. fromJson reads the keys once, maps
 * each to an index in options and stores the value, so keys may come in any order and a repeated
 * key keeps its last value. After the object closes, any field still unset raises a
 * missing-property error. toJson writes the five fields in declaration order. Moshi has no
 * built-in Date adapter, so the Moshi passed in must supply one or construction fails.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.AvailablePackage
import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

class BookDataJsonAdapter(moshi: Moshi) : JsonAdapter<BookData>() {
    /**
     * Positions 0 to 4 in this list are the branch numbers in fromJson, so reordering names here
     * requires reordering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("selectedPackage", "hotelName", "checkInDate", "checkOutDate", "occupancy")

    private val availablePackageAdapter: JsonAdapter<AvailablePackage> =
        moshi.adapter<AvailablePackage>(
            AvailablePackage::class.java,
            emptySet(), "selectedPackage"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "hotelName")

    /**
     * Shared by checkInDate and checkOutDate, so both dates use the same JSON format.
     */
    private val dateAdapter: JsonAdapter<Date> =
        moshi.adapter<Date>(Date::class.java, emptySet(), "checkInDate")

    /**
     * The parameterized type is built at runtime because List<Occupancy> cannot be given as a
     * plain class literal.
     */
    private val listOfOccupancyAdapter: JsonAdapter<List<Occupancy>> =
        moshi.adapter<List<Occupancy>>(
            Types.newParameterizedType(
                List::class.java,
                Occupancy::class.java
            ), emptySet(), "occupancy"
        )

    override fun toString(): String {
        // 30 is the exact result length: 21 characters of prefix, 8 of class name and 1 closing
        // parenthesis.
        return (30).let {
            val sb = StringBuilder(it)
            sb.append("GeneratedJsonAdapter(").append("BookData").append(')')
            sb.toString()
        }
    }

    override fun fromJson(reader: JsonReader): BookData {
        var selectedPackage: AvailablePackage? = null
        var hotelName: String? = null
        var checkInDate: Date? = null
        var checkOutDate: Date? = null
        var occupancy: List<Occupancy>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognized keys are skipped together with their values instead of failing
                    // the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    selectedPackage = availablePackageAdapter.fromJson(reader)
                    // A key that is present but null fails immediately, reporting the reader's
                    // current path, rather than waiting for the missing-property check.
                    selectedPackage ?: throw Util.unexpectedNull(
                        "selectedPackage",
                        "selectedPackage",
                        reader
                    )
                }
                1 -> {
                    hotelName = stringAdapter.fromJson(reader)
                    hotelName ?: throw Util.unexpectedNull("hotelName", "hotelName", reader)
                }
                2 -> {
                    checkInDate = dateAdapter.fromJson(reader)
                    checkInDate ?: throw Util.unexpectedNull("checkInDate", "checkInDate", reader)
                }
                3 -> {
                    checkOutDate = dateAdapter.fromJson(reader)
                    checkOutDate ?: throw Util.unexpectedNull("checkOutDate", "checkOutDate", reader)
                }
                4 -> {
                    occupancy = listOfOccupancyAdapter.fromJson(reader)
                    occupancy ?: throw Util.unexpectedNull("occupancy", "occupancy", reader)
                }
            }
        }
        reader.endObject()
        // A field can still be null here only if its key never appeared; for example, an object
        // lacking checkOutDate fails with a missing-property error naming checkOutDate.
        return BookData(
            selectedPackage = selectedPackage
                ?: throw Util.missingProperty("selectedPackage", "selectedPackage", reader),
            hotelName = hotelName ?: throw Util.missingProperty("hotelName", "hotelName", reader),
            checkInDate = checkInDate ?: throw Util.missingProperty(
                "checkInDate",
                "checkInDate",
                reader
            ),
            checkOutDate = checkOutDate ?: throw Util.missingProperty(
                "checkOutDate",
                "checkOutDate",
                reader
            ),
            occupancy = occupancy ?: throw Util.missingProperty("occupancy", "occupancy", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BookData?) {
        // Null values are refused; a caller that needs to write null must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("selectedPackage")
        availablePackageAdapter.toJson(writer, value_.selectedPackage)
        writer.name("hotelName")
        stringAdapter.toJson(writer, value_.hotelName)
        writer.name("checkInDate")
        dateAdapter.toJson(writer, value_.checkInDate)
        writer.name("checkOutDate")
        dateAdapter.toJson(writer, value_.checkOutDate)
        writer.name("occupancy")
        listOfOccupancyAdapter.toJson(writer, value_.occupancy)
        writer.endObject()
    }
}
