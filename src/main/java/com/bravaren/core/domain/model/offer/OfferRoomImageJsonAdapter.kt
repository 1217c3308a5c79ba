/*
 * Converts OfferRoomImage to and from a JSON object with the keys "id" and "title", using Moshi's
 * String adapter for both. fromJson accepts the keys in any order and skips unknown ones. It
 * requires a non-null id, while title may be null or absent. toJson writes id and then title.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfferRoomImageJsonAdapter(moshi: Moshi) : JsonAdapter<OfferRoomImage>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id", "title")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "title")

    override fun toString(): String = "GeneratedJsonAdapter(OfferRoomImage)"

    override fun fromJson(reader: JsonReader): OfferRoomImage {
        var id: String? = null
        var title: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next key against options and returns its index: 0 for id, 1
            // for title, or -1 for any other key.
            when (reader.selectName(options)) {
                // A present but null id fails here at once with unexpectedNull, while a missing id
                // is caught only after the loop by missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OfferRoomImage(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title)
    }

    override fun toJson(writer: JsonWriter, value_: OfferRoomImage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
