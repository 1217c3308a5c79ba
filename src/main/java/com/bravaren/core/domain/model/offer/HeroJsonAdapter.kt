/*
 * Converts Hero values to and from JSON objects with Moshi. fromJson walks the object's keys, maps
 * each recognised name to an index through options, and reads the value with the matching adapter;
 * unknown keys are discarded. title, fullTitle and description are required non-null strings,
 * while coverImage is optional. toJson writes the same four keys in a fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HeroJsonAdapter(moshi: Moshi) : JsonAdapter<Hero>() {
    /**
     * selectName returns the position in this list, so indexes 0 to 3 here must line up with the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "fullTitle",
            "coverImage", "description")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val nullableCoverImageAdapter: JsonAdapter<CoverImage?> =
            moshi.adapter(CoverImage::class.java, emptySet(), "coverImage")

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Hero").append(')')
    }

    override fun fromJson(reader: JsonReader): Hero {
        // Null here means the key has not been read yet; a key present with JSON null fails at
        // once with unexpectedNull, while an absent key fails after endObject with
        // missingProperty.
        var title: String? = null
        var fullTitle: String? = null
        var coverImage: CoverImage? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                        reader)
                1 -> fullTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullTitle",
                        "fullTitle", reader)
                // JSON null and a missing key both leave coverImage null.
                2 -> coverImage = nullableCoverImageAdapter.fromJson(reader)
                3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "description", "description", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so the name is skipped before
                    // skipValue drops the value, including any nested content.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Hero(
                title = title ?: throw Util.missingProperty("title", "title", reader),
                fullTitle = fullTitle ?: throw Util.missingProperty("fullTitle", "fullTitle", reader),
                coverImage = coverImage,
                description = description ?: throw Util.missingProperty("description", "description",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Hero?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("fullTitle")
        stringAdapter.toJson(writer, value_.fullTitle)
        writer.name("coverImage")
        nullableCoverImageAdapter.toJson(writer, value_.coverImage)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
