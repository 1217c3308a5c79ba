/*
 * Converts OfferIdTitle to and from a two-key JSON object through Moshi, with one String adapter
 * serving both keys. Both id and title are required and non-null on read, and unknown keys are
 * skipped.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfferIdTitleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OfferIdTitle>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title")
    /**
     * Used for title as well as id; the "id" argument only names the property it was requested
     * for.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    override fun toString(): String = "GeneratedJsonAdapter(OfferIdTitle)"

    override fun fromJson(reader: JsonReader): OfferIdTitle {
        var id: String? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is id and 1 is title, matching the options order; a JSON null for either
            // throws at once, a missing one throws after endObject, and a repeated key keeps its
            // last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    id =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    title =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)
            }
        }
        reader.endObject()
        return OfferIdTitle(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: OfferIdTitle?,
    ) {
        // A null value throws; wrap with nullSafe() to write nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
