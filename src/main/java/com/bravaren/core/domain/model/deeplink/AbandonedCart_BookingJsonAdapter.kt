/*
 * Reads and writes AbandonedCart.Booking as a JSON object with an optional token and a required
 * fallbackUrl. Values are gathered into locals while the keys are read in any order, and the
 * Booking is built after endObject. Writing always emits token and then fallbackUrl.
 */
package com.bravaren.core.domain.model.deeplink

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AbandonedCart_BookingJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AbandonedCart.Booking>() {
  /**
   * Index 0 is token and index 1 is fallbackUrl, and these indices must match the when branches
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "fallbackUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fallbackUrl")

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("AbandonedCart.Booking").append(')')
  }

  override fun fromJson(reader: JsonReader): AbandonedCart.Booking {
    var token: String? = null
    var fallbackUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          // A null token is accepted, but a null fallbackUrl throws right away.
          fallbackUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fallbackUrl",
              "fallbackUrl", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If fallbackUrl never appeared, this throws: {"token":"x"} fails, while {"fallbackUrl":"u"}
    // gives a Booking with a null token.
    return AbandonedCart.Booking(
        token = token,
        fallbackUrl = fallbackUrl ?: throw Util.missingProperty("fallbackUrl", "fallbackUrl",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AbandonedCart.Booking?) {
    // Writing null needs a nullSafe wrapper, because this method refuses it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("fallbackUrl")
    stringAdapter.toJson(writer, value_.fallbackUrl)
    writer.endObject()
  }
}
