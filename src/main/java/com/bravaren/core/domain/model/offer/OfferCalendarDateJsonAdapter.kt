/*
 * Converts `OfferCalendarDate` to and from JSON objects with Moshi, one nested adapter per field
 * type. `fromJson` collects each known key into a local variable in any order, then builds the
 * data class once the object ends. `options` and the `when` branches in `fromJson` share index
 * order, so the two must change together. `toJson` writes the seven keys in a fixed order, and
 * `date` is the only key a payload must carry.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferCalendarDateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OfferCalendarDate>() {
    /**
     * Index 0..6 here is what `selectName` returns; a name not in this list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "date",
        "context",
        "price",
        "roomRateId",
        "roomTypeId",
        "availableRoomTypeIds",
        "availableRooms"
    )

    /**
     * Looked up with the primitive int type, so a JSON null comes back as null and is turned into
     * an error in `fromJson`.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "date"
    )

    private val nullableAvailabilityContextAdapter: JsonAdapter<AvailabilityContext?> = moshi.adapter(
        AvailabilityContext::class.java,
        emptySet(),
        "context"
    )

    private val nullableOfferCalendarPriceAdapter: JsonAdapter<OfferCalendarPrice?> = moshi.adapter(
        OfferCalendarPrice::class.java,
        emptySet(),
        "price"
    )
    /**
     * Shared by `roomRateId` and `roomTypeId`, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "roomRateId")
    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "availableRoomTypeIds"
    )

    /**
     * Boxed `Int` type, so an explicit JSON null is kept as null rather than rejected.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "availableRooms")

    override fun toString(): String = "GeneratedJsonAdapter(OfferCalendarDate)"

    override fun fromJson(reader: JsonReader): OfferCalendarDate {
        // Every local starts null so that an absent `date` can be told apart from a present one
        // after the loop.
        var date: Int? = null
        var context: AvailabilityContext? = null
        var price: OfferCalendarPrice? = null
        var roomRateId: String? = null
        var roomTypeId: String? = null
        var availableRoomTypeIds: List<String>? = null
        var availableRooms: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that repeats overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                // An explicit `"date": null` fails here with an unexpected-null error; an absent
                // key is caught later as a missing property.
                0 -> date = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
                1 -> context = nullableAvailabilityContextAdapter.fromJson(reader)
                2 -> price = nullableOfferCalendarPriceAdapter.fromJson(reader)
                3 -> roomRateId = nullableStringAdapter.fromJson(reader)
                4 -> roomTypeId = nullableStringAdapter.fromJson(reader)
                5 -> availableRoomTypeIds = nullableListOfStringAdapter.fromJson(reader)
                6 -> availableRooms = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it and its value.
                    reader.skipName()
                    // Skipping both name and value keeps the reader aligned on the next key, so
                    // unknown fields don't stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only `date` is checked; the other six fields pass through as null when absent, e.g.
        // `{"date":5}` gives a date of 5 with every other field null.
        return OfferCalendarDate(
            date = date ?: throw Util.missingProperty("date", "date", reader),
            context = context,
            price = price,
            roomRateId = roomRateId,
            roomTypeId = roomTypeId,
            availableRoomTypeIds = availableRoomTypeIds,
            availableRooms = availableRooms
        )
    }

    override fun toJson(writer: JsonWriter, value: OfferCalendarDate?) {
        if (value == null) {
            // A null top-level value is rejected outright; callers needing nulls must wrap this
            // adapter with `nullSafe()`.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        intAdapter.toJson(writer, value.date)

        writer.name("context")
        nullableAvailabilityContextAdapter.toJson(writer, value.context)

        writer.name("price")
        nullableOfferCalendarPriceAdapter.toJson(writer, value.price)

        writer.name("roomRateId")
        nullableStringAdapter.toJson(writer, value.roomRateId)

        writer.name("roomTypeId")
        nullableStringAdapter.toJson(writer, value.roomTypeId)

        writer.name("availableRoomTypeIds")
        nullableListOfStringAdapter.toJson(writer, value.availableRoomTypeIds)

        writer.name("availableRooms")
        nullableIntAdapter.toJson(writer, value.availableRooms)

        writer.endObject()
    }
}
