/*
 * Converts HotelBrandsApiModel to and from a JSON object whose only recognised key is "brands",
 * and passes the array to a List of Entry adapter from Moshi. Because brands is nullable, reading
 * never fails on a missing or null "brands" key: both give brands = null. Unknown keys are
 * skipped. Writing needs a non-null model.
 */
package com.bravaren.core.domain.model.travelpreference

import com.bravaren.core.domain.model.travelpreference.HotelBrandsApiModel.Entry
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class HotelBrandsApiModelJsonAdapter(moshi: Moshi) : JsonAdapter<HotelBrandsApiModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("brands")

    /**
     * The adapter type is a nullable List of Entry, which lets the read branch store a JSON null
     * without throwing.
     */
    private val nullableListOfEntryAdapter: JsonAdapter<List<Entry>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Entry::class.java), emptySet(), "brands")

    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter").append('(').append("HotelBrandsApiModel").append(')') }

    public override fun fromJson(reader: JsonReader): HotelBrandsApiModel {
        var brands: List<Entry>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // JSON null is accepted here, unlike the options list in Content, so
                // {"brands":null} and {} both give null brands.
                0 -> brands = nullableListOfEntryAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no keys still yields a model, because this constructor has no required
        // property.
        return HotelBrandsApiModel(
            brands = brands
        )
    }

    public override fun toJson(writer: JsonWriter, value: HotelBrandsApiModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("brands")
        // A null brands list is passed on to the nullable list adapter unchanged instead of being
        // rejected here.
        nullableListOfEntryAdapter.toJson(writer, value.brands)
        writer.endObject()
    }
}
