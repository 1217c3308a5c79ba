/*
 * Reads and writes OfferBanner.Unknown, which has no fields, so any JSON object is accepted with
 * all its members discarded, and the written form is always an empty object.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OfferBanner_UnknownJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OfferBanner.Unknown>() {
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = "GeneratedJsonAdapter(OfferBanner.Unknown)"

  override fun fromJson(reader: JsonReader): OfferBanner.Unknown {
    reader.beginObject()
    while (reader.hasNext()) {
      // With no names in options, selectName always yields -1, so every member is skipped.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OfferBanner.Unknown()
  }

  override fun toJson(writer: JsonWriter, value: OfferBanner.Unknown?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
