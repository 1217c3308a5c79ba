/*
 * Reads and writes ComponentLayoutOffer JSON through Moshi, using one adapter per property type
 * obtained at construction. fromJson gathers keys in any order and skips unknown ones. It fails if
 * id or occupancies is null or absent, while checkIn and checkOut may be null or missing. toJson
 * writes the four properties in a fixed order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ComponentLayoutOfferJsonAdapter(moshi: Moshi) : JsonAdapter<ComponentLayoutOffer>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "checkIn", "checkOut", "occupancies")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Serves both checkIn and checkOut.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "checkIn")

    private val listOfOccupancyAdapter: JsonAdapter<List<Occupancy>> = moshi.adapter(Types.newParameterizedType(List::class.java, Occupancy::class.java), emptySet(), "occupancies")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ComponentLayoutOffer").append(')')
    }

    override fun fromJson(reader: JsonReader): ComponentLayoutOffer {
        var id: String? = null
        var checkIn: String? = null
        var checkOut: String? = null
        var occupancies:List<Occupancy>?  = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices follow the order of names in options; -1 marks an unlisted key, which is
            // skipped with its value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null id fails at once; a missing id is caught when the object is
                // built.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader)
                1 -> checkIn = this.nullableStringAdapter.fromJson(reader)
                2 -> checkOut = this.nullableStringAdapter.fromJson(reader)
                3 ->  occupancies= this.listOfOccupancyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "occupancies", "occupancies", reader)
                else -> {
                }
            }
        }
        reader.endObject()
        // No defaults apply here, so the constructor is called directly; a missing checkIn or
        // checkOut stays null.
        return ComponentLayoutOffer(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                checkIn = checkIn,
                checkOut = checkOut,
                occupancies = occupancies ?: throw Util.missingProperty("occupancies", "occupancies", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ComponentLayoutOffer?) {
        // Null values must be handled by wrapping the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("checkIn")
        this.nullableStringAdapter.toJson(writer, value_.checkIn)
        writer.name("checkOut")
        this.nullableStringAdapter.toJson(writer, value_.checkOut)
        writer.name("occupancies")
        this.listOfOccupancyAdapter.toJson(writer, value_.occupancies)
        writer.endObject()
    }
}
