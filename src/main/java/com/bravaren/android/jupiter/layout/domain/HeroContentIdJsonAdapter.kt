/*
 * Converts HeroContentId to and from a JSON object with keys id and category, passing the id to
 * Moshi's String adapter and the category to Moshi's adapter for the Category enum. fromJson reads
 * the keys in any order and skips unknown ones. It throws when either key is missing or explicitly
 * null, so both constructor arguments are non-null. toJson rejects a null value and writes id,
 * then category.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HeroContentIdJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HeroContentId>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "category")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "id"
        )

    private val categoryAdapter: JsonAdapter<HeroContentId.Category> =
        moshi.adapter<HeroContentId.Category>(
            HeroContentId.Category::class.java,
            emptySet(),
            "category"
        )

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("HeroContentId").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): HeroContentId {
        var id: String? = null
        var category: HeroContentId.Category? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null throws here, separately from an absent key, which
                    // missingProperty reports after endObject.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                }

                1 -> {
                    category = categoryAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("category", "category", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties are required and have no defaults, so the constructor is called
        // directly; if a key appears twice, the last value read wins.
        return HeroContentId(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            category = category ?: throw Util.missingProperty("category", "category", reader)
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: HeroContentId?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("category")
        categoryAdapter.toJson(writer, value_.category)
        writer.endObject()
    }
}
