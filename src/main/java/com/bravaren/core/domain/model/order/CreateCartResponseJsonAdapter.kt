/*
 * Parses and writes CreateCartResponse as a JSON object with cartId and offerId, both required
 * strings sharing one String adapter. Reading accepts either key order and skips unknown keys;
 * writing always emits cartId then offerId.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateCartResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreateCartResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cartId", "offerId")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "cartId")

  override fun fromJson(reader: JsonReader): CreateCartResponse {
    var cartId: String? = null
    var offerId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is cartId and 1 is offerId, following the options order; for input
      // {"offerId":"b","cartId":"a"} the branches run 1 then 0 and still yield cartId "a".
      when (reader.selectName(options)) {
        0 -> {
          cartId = stringAdapter.fromJson(reader)
          if (cartId == null) {
            throw Util.unexpectedNull("cartId", "cartId", reader)
          }
        }
        1 -> {
          offerId = stringAdapter.fromJson(reader)
          if (offerId == null) {
            throw Util.unexpectedNull("offerId", "offerId", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Explicit nulls have already thrown inside the loop, so a null here means that key was
    // missing.
    return CreateCartResponse(
        cartId = cartId ?: throw Util.missingProperty("cartId", "cartId", reader),
        offerId = offerId ?: throw Util.missingProperty("offerId", "offerId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CreateCartResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cartId")
    stringAdapter.toJson(writer, value_.cartId)
    writer.name("offerId")
    stringAdapter.toJson(writer, value_.offerId)
    writer.endObject()
  }

  /**
   * 40 = 21 for "GeneratedJsonAdapter(" + 18 for "CreateCartResponse" + 1.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CreateCartResponse").append(')') }
}
