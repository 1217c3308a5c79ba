/*
 * Reads and writes a SearchResultHiddenOffer as a JSON object with a single content field. The
 * offer itself is handed to the Offer adapter obtained from Moshi.
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.offer.Offer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchResultHiddenOfferJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchResultHiddenOffer>() {
    /**
     * selectName returns 0 for this single name and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    private val offerAdapter: JsonAdapter<Offer> = moshi.adapter(Offer::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): SearchResultHiddenOffer {
        reader.beginObject()
        var content: Offer? = null

        while(reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for content fails here, while an absent key fails later
                // when the object is built.
                0 -> content = offerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "content",
                    "content",
                    reader
                )
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name and then its value
                    // are skipped before reading continues.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If content appears more than once, the last value read is kept.
        val hiddenOffer = SearchResultHiddenOffer(
            content = content ?: throw Util.missingProperty("content", "content", reader))

        return hiddenOffer

    }

    override fun toJson(writer: JsonWriter, value_: SearchResultHiddenOffer?) {
        if (value_ == null) {
            // Null values are rejected; wrapping this adapter with nullSafe() handles them.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("content")
            this.offerAdapter.toJson(writer, value_.content)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SearchResultHiddenOffer)"
    }
}
