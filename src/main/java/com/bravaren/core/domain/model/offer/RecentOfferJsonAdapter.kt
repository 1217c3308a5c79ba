/*
 * Converts RecentOffer to and from a JSON object with Moshi. Reading matches each key against a
 * fixed options list, decodes it with a per-type adapter, and records in a bit mask whether
 * occupancy was supplied. If occupancy was supplied, the primary constructor is called. Otherwise
 * a reflective constructor, cached across calls, lets RecentOffer apply its own default. Writing
 * always emits all five keys in one fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

internal class RecentOfferJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RecentOffer>() {
    /**
     * The order fixes the indices selectName returns, from 0 for offerId to 4 for occupancy; the
     * JSON key "title" feeds the name property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offerId",
            "title",
            "checkIn",
            "checkOut",
            "occupancy")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "offerId")

    /**
     * Shared by checkIn and checkOut; its results are stored without a null check, so both dates
     * may end up null.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
            emptySet(), "checkIn")

    private val listOfOccupancyAdapter: JsonAdapter<List<Occupancy>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Occupancy::class.java),
                    emptySet(), "occupancy")

    /**
     * Caches the reflective constructor so the lookup runs at most once per adapter; concurrent
     * first calls only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RecentOffer>? = null

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("RecentOffer").append(')') }

    override fun fromJson(reader: JsonReader): RecentOffer {
        var offerId: String? = null
        var name: String? = null
        var checkIn: Date? = null
        var checkOut: Date? = null
        var occupancy: List<Occupancy>? = null
        // All bits set means every parameter uses its default. Bit 4 (value 16) stands for
        // occupancy, the fifth parameter.
        var mask0 = -1
        reader.beginObject()
        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here at once; a key that is missing altogether
                    // is caught only when the object is built.
                    offerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerId",
                            "offerId", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "title", reader)
                }
                2 -> {
                    checkIn = nullableDateAdapter.fromJson(reader)
                }
                3 -> {
                    checkOut = nullableDateAdapter.fromJson(reader)
                }
                4 -> {
                    occupancy = listOfOccupancyAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("occupancy", "occupancy", reader)
                    // Clear the default-value bit for occupancy
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, with occupancy present, -1 and 0xffffffef leaves 0xffffffef, so the direct
        // path runs; the bit is cleared only after a non-null assignment, which makes occupancy!!
        // hold. With occupancy absent, the mask stays -1.
        if (mask0 == 0xffffffef.toInt()) {
            return RecentOffer(
                offerId = offerId ?: throw Util.missingProperty("offerId", "offerId", reader),
                name = name ?: throw Util.missingProperty("name", "title", reader),
                checkIn = checkIn,
                checkOut = checkOut,
                occupancy = occupancy!!
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RecentOffer> = this.constructorRef ?:
                    RecentOffer::class.java.getDeclaredConstructor(String::class.java, String::class.java, Date::class.java, Date::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Occupancy is passed as null with its bit still set, so RecentOffer's default value
            // replaces it.
            return localConstructor.newInstance(
                offerId ?: throw Util.missingProperty("offerId", "offerId", reader),
                name ?: throw Util.missingProperty("name", "title", reader),
                checkIn,
                checkOut,
                occupancy,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Null dates are handed to nullableDateAdapter rather than skipped, so their keys are still
     * written.
     */
    override fun toJson(writer: JsonWriter, value_: RecentOffer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offerId")
        stringAdapter.toJson(writer, value_.offerId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.name)
        writer.name("checkIn")
        nullableDateAdapter.toJson(writer, value_.checkIn)
        writer.name("checkOut")
        nullableDateAdapter.toJson(writer, value_.checkOut)
        writer.name("occupancy")
        listOfOccupancyAdapter.toJson(writer, value_.occupancy)
        writer.endObject()
    }
}
