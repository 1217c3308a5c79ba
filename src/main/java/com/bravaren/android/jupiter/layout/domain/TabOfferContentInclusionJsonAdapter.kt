/*
 * Reads and writes TabOfferContentInclusion, whose two string fields are both optional, so this
 * adapter never throws for an absent or null key. One nullable string adapter from Moshi serves
 * both fields. fromJson collects whatever matching keys appear and builds the result after
 * endObject. toJson writes both keys in a fixed order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TabOfferContentInclusionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TabOfferContentInclusion>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "description",
            "highlights",
        )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "description",
        )

    /**
     * 46 is 21 for "GeneratedJsonAdapter(", plus 24 for the class name, plus 1 for ')'.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("TabOfferContentInclusion").append(')')
    }

    override fun fromJson(reader: JsonReader): TabOfferContentInclusion {
        var description: String? = null
        var highlights: String? = null
        // An empty object {} yields both fields null; unknown keys are skipped and a repeated key
        // keeps its last value.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> description = nullableStringAdapter.fromJson(reader)
                1 -> highlights = nullableStringAdapter.fromJson(reader)
                else -> Unit
            }
        }

        reader.endObject()
        return TabOfferContentInclusion(description, highlights)
    }

    override fun toJson(writer: JsonWriter, value_: TabOfferContentInclusion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("highlights")
        nullableStringAdapter.toJson(writer, value_.highlights)
        writer.endObject()
    }
}
