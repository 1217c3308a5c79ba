/*
 * Converts OfferCalendarRequest to and from a JSON object with the keys region, roomTypeId,
 * duration and occupancy, using one delegate adapter per field type taken from the Moshi instance
 * passed to the constructor. fromJson reads the keys in any order into nullable locals and builds
 * the object only after the closing brace, so required fields are checked once the whole object
 * has been read. toJson always writes all four keys in one fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferCalendarRequestJsonAdapter(moshi: Moshi) : JsonAdapter<OfferCalendarRequest>() {
    /**
     * The index selectName returns is a position in this list, so the when branches in fromJson
     * must be kept in the same order as these names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("region", "roomTypeId", "duration", "occupancy")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "region")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "roomTypeId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "duration")
    private val listOfOfferOccupancyRequestAdapter: JsonAdapter<List<OfferOccupancyRequest>> =
        moshi.adapter<List<OfferOccupancyRequest>>(Types.newParameterizedType(List::class.java,
        OfferOccupancyRequest::class.java), emptySet(), "occupancy")

    override fun toString(): String = "GeneratedJsonAdapter(OfferCalendarRequest)"

    override fun fromJson(reader: JsonReader): OfferCalendarRequest {
        var region: String? = null
        var roomTypeId: String? = null
        var duration: Int? = null
        var occupancy: List<OfferOccupancyRequest>? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value, and an unknown key makes selectName return
        // -1, so the key and its value are skipped.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for region, duration or occupancy throws at once, while a
                // key that is absent is reported only after the loop ends.
                0 -> region = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("region", "region", reader)
                1 -> roomTypeId = nullableStringAdapter.fromJson(reader)
                2 -> duration = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("duration", "duration", reader)
                3 -> occupancy = listOfOfferOccupancyRequestAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("occupancy", "occupancy", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // For example {"region":"x","duration":3,"occupancy":[]} yields a request whose roomTypeId
        // is null, but the same object without "duration" throws a missing-property error.
        return OfferCalendarRequest(
            region = region ?: throw Util.missingProperty("region", "region", reader),
            roomTypeId = roomTypeId,
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
            occupancy = occupancy ?: throw Util.missingProperty("occupancy", "occupancy", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OfferCalendarRequest?) {
        // A null request is rejected rather than written; a caller that needs null output must
        // wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("region")
        stringAdapter.toJson(writer, value.region)
        writer.name("roomTypeId")
        // A null roomTypeId goes through the nullable adapter as JSON null, so whether its key
        // appears depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.roomTypeId)
        writer.name("duration")
        intAdapter.toJson(writer, value.duration)
        writer.name("occupancy")
        listOfOfferOccupancyRequestAdapter.toJson(writer, value.occupancy)
        writer.endObject()
    }
}
