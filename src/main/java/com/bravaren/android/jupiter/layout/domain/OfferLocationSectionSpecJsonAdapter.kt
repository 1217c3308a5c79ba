/*
 * Converts OfferLocationSectionSpec to and from a JSON object with an optional title and a
 * required rows list. Each row is read and written by the adapter Moshi supplies for
 * UiElementSpec, through the List adapter built at construction.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferLocationSectionSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OfferLocationSectionSpec>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "rows")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * This adapter may return null for a JSON null despite its declared type, and fromJson turns
     * that null into a failure.
     */
    private val listOfUiElementSpecAdapter: JsonAdapter<List<UiElementSpec>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, UiElementSpec::class.java),
            emptySet(),
            "rows"
        )

    override fun toString(): String = "GeneratedJsonAdapter(OfferLocationSectionSpec)"

    override fun fromJson(reader: JsonReader): OfferLocationSectionSpec {
        var title: String? = null
        var rows: List<UiElementSpec>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                // {"rows":null} throws here, while {"rows":[]} gives an empty list, which is
                // accepted.
                1 -> rows = listOfUiElementSpecAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("rows", "rows", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing rows key fails only after the loop, even if title was read.
        return OfferLocationSectionSpec(
            title = title,
            rows = rows ?: throw Util.missingProperty("rows", "rows", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OfferLocationSectionSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Only title and rows are written; the ElementType given to UiElementSpec is not part of
        // this JSON.
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("rows")
        listOfUiElementSpecAdapter.toJson(writer, value_.rows)
        writer.endObject()
    }
}
