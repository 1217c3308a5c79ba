/*
 * Converts AbandonedCart.Offer.Content, whose three fields id, slug and parameters are all
 * required. Strings go through one shared adapter, and parameters goes to the OfferParameters
 * adapter from Moshi. A null for any of the fields fails as soon as it is read. An absent key
 * fails when the Content is built after the object closes.
 */
package com.bravaren.core.domain.model.deeplink

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AbandonedCart_Offer_ContentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AbandonedCart.Offer.Content>() {
  /**
   * Indices: 0 id, 1 slug, 2 parameters.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "slug", "parameters")

  /**
   * One String adapter serves both id and slug. The "id" passed here is only the name Moshi uses
   * when it reports errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val offerParametersAdapter: JsonAdapter<AbandonedCart.Offer.OfferParameters> =
      moshi.adapter(AbandonedCart.Offer.OfferParameters::class.java, emptySet(), "parameters")

  override fun toString(): String = buildString(49) {
    append("GeneratedJsonAdapter(").append("AbandonedCart.Offer.Content").append(')')
  }

  override fun fromJson(reader: JsonReader): AbandonedCart.Offer.Content {
    var id: String? = null
    var slug: String? = null
    var parameters: AbandonedCart.Offer.OfferParameters? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
        }
        2 -> {
          // Unlike the outer types, a null parameters object is rejected here.
          parameters = offerParametersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parameters",
              "parameters", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so when several keys are missing the error names id first,
    // then slug, then parameters.
    return AbandonedCart.Offer.Content(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        parameters = parameters ?: throw Util.missingProperty("parameters", "parameters", reader)
    )
  }

  /**
   * Writes all three keys in declaration order, each through its own adapter.
   */
  override fun toJson(writer: JsonWriter, value_: AbandonedCart.Offer.Content?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("parameters")
    offerParametersAdapter.toJson(writer, value_.parameters)
    writer.endObject()
  }
}
