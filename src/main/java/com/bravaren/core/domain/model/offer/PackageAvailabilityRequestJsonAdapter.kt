/*
 * Converts PackageAvailabilityRequest to and from JSON with Moshi. Each field is handed to a
 * per-type adapter that is fetched once from the Moshi instance at construction. fromJson accepts
 * the object's names in any order, keeps values in nullable locals, and builds the request only
 * after the closing brace. It fails on a null or absent required field. toJson writes the five
 * fields in a fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

public class PackageAvailabilityRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PackageAvailabilityRequest>() {
    /**
     * selectName returns the position of a name in this table, so the branches 0 to 4 in fromJson
     * depend on this order; inserting a name here shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("checkIn",
            "duration",
            "region",
            "occupancy",
            "flightOrigin")

    /**
     * The third argument gives Moshi the property name to use when it reports that it cannot find
     * an adapter.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "checkIn")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "duration")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "region")

    /**
     * The list is requested as a parameterized MutableList of Occupancy, so Moshi builds a
     * collection adapter that reads each element as an Occupancy.
     */
    private val listOfOccupancyAdapter: JsonAdapter<List<Occupancy>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            Occupancy::class.java), emptySet(), "occupancy")

    /**
     * This uses the same String type as stringAdapter, but only the flightOrigin branch accepts a
     * null result from it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "flightOrigin")

    public override fun toString(): String =
        buildString(48) {
            append("GeneratedJsonAdapter(").append("PackageAvailabilityRequest").append(')')
        }

    /**
     * Reads one JSON object; the reader must be positioned at its opening brace, and it ends just
     * past the closing one.
     */
    public override fun fromJson(reader: JsonReader): PackageAvailabilityRequest {
        var checkIn: Date? = null
        var duration: Int? = null
        var region: String? = null
        var occupancy: List<Occupancy>? = null
        var flightOrigin: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field throws at once, naming the field and
                // the reader path; an absent field is caught only after the loop.
                0 -> checkIn = dateAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("checkIn", "checkIn", reader)
                1 -> duration = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("duration", "duration", reader)
                2 -> region = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("region", "region", reader)
                3 -> occupancy = listOfOccupancyAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("occupancy", "occupancy", reader)
                // flightOrigin stays null both when it is sent as null and when it is missing, so
                // the two cases parse the same.
                4 -> flightOrigin = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The whole unknown entry is consumed, for example "extra": {"a": 1}, so later
                    // names still line up.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in declaration order. An object holding only region
        // therefore fails on checkIn first. If a name repeats, the last value wins.
        return PackageAvailabilityRequest(
                checkIn = checkIn ?: throw Util.missingProperty("checkIn", "checkIn", reader),
                duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
                region = region ?: throw Util.missingProperty("region", "region", reader),
                occupancy = occupancy ?: throw Util.missingProperty("occupancy", "occupancy",
                        reader),
                flightOrigin = flightOrigin
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PackageAvailabilityRequest?) {
        if (value_ == null) {
            // Null input is rejected; to write a nullable value, wrap the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checkIn")
        dateAdapter.toJson(writer, value_.checkIn)
        writer.name("duration")
        intAdapter.toJson(writer, value_.duration)
        writer.name("region")
        stringAdapter.toJson(writer, value_.region)
        writer.name("occupancy")
        listOfOccupancyAdapter.toJson(writer, value_.occupancy)
        // The name is always written, but whether a null value is emitted depends on the writer's
        // serializeNulls setting.
        writer.name("flightOrigin")
        nullableStringAdapter.toJson(writer, value_.flightOrigin)
        writer.endObject()
    }
}
