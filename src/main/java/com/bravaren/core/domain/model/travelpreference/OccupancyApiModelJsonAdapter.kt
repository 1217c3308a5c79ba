/*
 * Reads and writes OccupancyApiModel as a JSON object with one key, occupancy, whose value goes
 * through the OccupancyPreference adapter obtained from Moshi. Unlike the room adapters, nothing
 * here is required. The field starts as null and stays null if the key is missing.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OccupancyApiModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OccupancyApiModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("occupancy")

    private val nullableOccupancyPreferenceAdapter: JsonAdapter<OccupancyPreference?> = moshi.adapter(OccupancyPreference::class.java, emptySet(), "occupancy")

    override fun toString(): String = "GeneratedJsonAdapter(OccupancyApiModel)"

    override fun fromJson(reader: JsonReader): OccupancyApiModel {
        var occupancy: OccupancyPreference? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null is accepted here and stored as null, with no unexpectedNull
                    // check.
                    occupancy = this.nullableOccupancyPreferenceAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OccupancyApiModel(
            occupancy = occupancy
        )
    }

    override fun toJson(writer: JsonWriter, value_: OccupancyApiModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("occupancy")
        // The key is always written; a null occupancy is passed to the delegate adapter to encode.
        this.nullableOccupancyPreferenceAdapter.toJson(writer, value_.occupancy)
        writer.endObject()
    }
}
