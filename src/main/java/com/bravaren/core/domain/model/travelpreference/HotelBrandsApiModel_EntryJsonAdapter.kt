/*
 * Reads and writes a JSON object with a single required string "id", mapping it to
 * HotelBrandsApiModel.Entry. Reading skips every other key, and writing emits exactly the one "id"
 * pair.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HotelBrandsApiModel_EntryJsonAdapter(moshi: Moshi) : JsonAdapter<HotelBrandsApiModel.Entry>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    override fun toString(): String = "GeneratedJsonAdapter(HotelBrandsApiModel.Entry)"

    override fun fromJson(reader: JsonReader): HotelBrandsApiModel.Entry {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the key against options, giving 0 for "id" and -1 for any other
            // key. If "id" repeats, the last value wins.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "id" fails here, after the whole object has been consumed, while an explicit
        // JSON null fails earlier inside the loop.
        return HotelBrandsApiModel.Entry(
                id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HotelBrandsApiModel.Entry?) {
        // A null Entry is rejected, so callers that need null values must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
