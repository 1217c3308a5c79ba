/*
 * Converts HotelBrandsQuestion.Content.Option to and from a JSON object with three required string
 * keys: "id", "name" and "imageId". Reading accepts the keys in any order, skips unknown keys, and
 * fails if any of the three is null or missing. Writing emits all three in a fixed order.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HotelBrandsQuestion_Content_OptionJsonAdapter(moshi: Moshi) :
        JsonAdapter<HotelBrandsQuestion.Content.Option>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "imageId")

    /**
     * One non-null String adapter serves all three fields, since they share the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    override fun toString(): String = "GeneratedJsonAdapter(HotelBrandsQuestion.Content.Option)"

    override fun fromJson(reader: JsonReader): HotelBrandsQuestion.Content.Option {
        var id: String? = null
        var name: String? = null
        var imageId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null for any of the three keys throws at once, with that key's name and
                // the reader path, before any later keys are read.
                0 -> id = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                2 -> imageId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("imageId", "imageId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in parameter order, so an object missing both name and imageId reports
        // only name.
        return HotelBrandsQuestion.Content.Option(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                imageId = imageId ?: throw Util.missingProperty("imageId", "imageId",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HotelBrandsQuestion.Content.Option?) {
        // A null Option is rejected, so nullable values must be written through nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("imageId")
        this.stringAdapter.toJson(writer, value_.imageId)
        writer.endObject()
    }
}
