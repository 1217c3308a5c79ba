/*
 * Maps AbandonedCart.Offer to and from a JSON object holding a required fallbackUrl string and an
 * optional content object. The content object is parsed by the adapter Moshi supplies for
 * AbandonedCart.Offer.Content. Unknown keys are skipped, and fields are checked only once the
 * whole object has been read.
 */
package com.bravaren.core.domain.model.deeplink

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AbandonedCart_OfferJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AbandonedCart.Offer>() {
  /**
   * Unlike the outer cart, fallbackUrl sits at index 0 here and content at index 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fallbackUrl", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fallbackUrl")

  private val nullableContentAdapter: JsonAdapter<AbandonedCart.Offer.Content?> =
      moshi.adapter(AbandonedCart.Offer.Content::class.java, emptySet(), "content")

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("AbandonedCart.Offer").append(')')
  }

  override fun fromJson(reader: JsonReader): AbandonedCart.Offer {
    var fallbackUrl: String? = null
    var content: AbandonedCart.Offer.Content? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here is an error, not an absent value.
          fallbackUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fallbackUrl",
              "fallbackUrl", reader)
        }
        1 -> {
          content = nullableContentAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing fallbackUrl fails here. A missing content key, or an explicit null for it, leaves
    // content null.
    return AbandonedCart.Offer(
        fallbackUrl = fallbackUrl ?: throw Util.missingProperty("fallbackUrl", "fallbackUrl",
            reader),
        content = content
    )
  }

  override fun toJson(writer: JsonWriter, value_: AbandonedCart.Offer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, so a null content still appears under the content key rather
    // than being left out.
    writer.beginObject()
    writer.name("fallbackUrl")
    stringAdapter.toJson(writer, value_.fallbackUrl)
    writer.name("content")
    nullableContentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
