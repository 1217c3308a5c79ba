/*
 * Reads and writes OfferFilter as a JSON object through Moshi, using one adapter per value type
 * fetched in the constructor. fromJson gathers each key into a nullable local and builds
 * OfferFilter after the object closes, while toJson writes the four keys in the options order.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferFilterJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OfferFilter>() {
    /**
     * Each key's index here must match its branch in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "checkIn",
            "checkOut",
            "occupancies",
        )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )
    /**
     * Shared by checkIn and checkOut; unlike stringAdapter, its result is allowed to be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "checkIn",
        )
    /**
     * Built from a parameterized List<Occupancy> type so Moshi picks the element adapter for
     * Occupancy instead of treating it as a raw list.
     */
    private val listOfOccupancyAdapter: JsonAdapter<List<Occupancy>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Occupancy::class.java,
            ),
            emptySet(),
            "occupancies",
        )

    override fun toString(): String = "GeneratedJsonAdapter(OfferFilter)"

    override fun fromJson(reader: JsonReader): OfferFilter {
        var id: String? = null
        var checkIn: String? = null
        var checkOut: String? = null
        var occupancies: List<Occupancy>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key absent from options yields -1 and is skipped with its value. id and
            // occupancies reject an explicit null at once, and a repeated key keeps its last
            // value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> checkIn = nullableStringAdapter.fromJson(reader)
                2 -> checkOut = nullableStringAdapter.fromJson(reader)
                3 -> occupancies = listOfOccupancyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("occupancies", "occupancies", reader)
            }
        }
        reader.endObject()
        // Example: {"id":"a","occupancies":[]} yields null checkIn and checkOut and an empty list,
        // while leaving out "occupancies" throws missingProperty here.
        return OfferFilter(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            checkIn = checkIn,
            checkOut = checkOut,
            occupancies = occupancies ?: throw Util.missingProperty("occupancies", "occupancies", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: OfferFilter?,
    ) {
        // A null value is rejected; callers needing null output wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("checkIn")
        nullableStringAdapter.toJson(writer, value_.checkIn)
        writer.name("checkOut")
        nullableStringAdapter.toJson(writer, value_.checkOut)
        writer.name("occupancies")
        listOfOccupancyAdapter.toJson(writer, value_.occupancies)
        writer.endObject()
    }
}
