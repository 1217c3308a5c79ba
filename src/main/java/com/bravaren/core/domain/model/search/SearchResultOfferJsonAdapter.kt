/*
 * Reads and writes a SearchResultOffer as a JSON object with one required key, content, whose
 * value is handled by the Offer adapter from Moshi.
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.offer.Offer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [SearchResultOffer].
 */
public class SearchResultOfferJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResultOffer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  private val offerAdapter: JsonAdapter<Offer> = moshi.adapter<Offer>(Offer::class.java,
      emptySet(), "content")

  /**
   * The capacity of 39 is a 21-character prefix, plus the 17-character type name, plus the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SearchResultOffer").append(')') }

  public override fun fromJson(reader: JsonReader): SearchResultOffer {
    var content: Offer? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for content fails right away through unexpectedNull. An absent key is
        // caught after the loop by missingProperty. Either way a JsonDataException names the
        // property and the reader's path.
        0 -> content = offerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SearchResultOffer(
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SearchResultOffer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    offerAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
