/*
 * Reads and writes OfferBanner.LuxPlus as a JSON object with description and upsell, each handled
 * by an adapter obtained from the Moshi instance at construction. fromJson accepts the two fields
 * in any order, skips unknown names and requires both, and toJson writes both. The style field
 * stays out of the JSON since the constructor fixes it.
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.offer.Upsell
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfferBanner_LuxPlusJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OfferBanner.LuxPlus>() {
  private val options: JsonReader.Options = JsonReader.Options.of("description", "upsell")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "description")

  private val upsellAdapter: JsonAdapter<Upsell> = moshi.adapter(Upsell::class.java, emptySet(),
      "upsell")

  override fun toString(): String = "GeneratedJsonAdapter(OfferBanner.LuxPlus)"

  override fun fromJson(reader: JsonReader): OfferBanner.LuxPlus {
    reader.beginObject()
    var description: String? = null
    var upsell: Upsell? = null
    while (reader.hasNext()) {
      // selectName gives 0 for description, 1 for upsell and -1 for any name not in options.
      when (reader.selectName(options)) {
        0 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        // Unlike BestOf.titledRoute, upsell is required: a JSON null throws here, and a missing
        // key throws when the object is built below.
        1 -> upsell = upsellAdapter.fromJson(reader) ?: throw Util.unexpectedNull("upsell", "upsell",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OfferBanner.LuxPlus(
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        upsell = upsell ?: throw Util.missingProperty("upsell", "upsell", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: OfferBanner.LuxPlus?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("upsell")
    upsellAdapter.toJson(writer, value.upsell)
    writer.endObject()
  }
}
