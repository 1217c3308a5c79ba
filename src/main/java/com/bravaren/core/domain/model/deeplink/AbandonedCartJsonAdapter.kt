/*
 * Converts AbandonedCart values to and from a JSON object with the keys booking, offer, alert and
 * fallbackUrl, handing each nested value to an adapter taken from the Moshi instance given to the
 * constructor. Reading collects each key into a local variable, skips keys it does not know, and
 * builds the AbandonedCart only after the object is closed. fallbackUrl is the only required field
 * here. Writing emits all four keys in a fixed order, passing each value to its adapter whether it
 * is null or not.
 */
package com.bravaren.core.domain.model.deeplink

import com.bravaren.core.domain.model.Alert
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AbandonedCartJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AbandonedCart>() {
  /**
   * The position of each name sets the index that selectName returns: 0 booking, 1 offer, 2 alert,
   * 3 fallbackUrl. Reordering this list without changing the when branches in fromJson sends
   * values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("booking", "offer", "alert",
      "fallbackUrl")

  private val nullableBookingAdapter: JsonAdapter<AbandonedCart.Booking?> =
      moshi.adapter(AbandonedCart.Booking::class.java, emptySet(), "booking")

  private val nullableOfferAdapter: JsonAdapter<AbandonedCart.Offer?> =
      moshi.adapter(AbandonedCart.Offer::class.java, emptySet(), "offer")

  private val nullableAlertAdapter: JsonAdapter<Alert?> = moshi.adapter(Alert::class.java,
      emptySet(), "alert")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fallbackUrl")

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("AbandonedCart").append(')')
  }

  override fun fromJson(reader: JsonReader): AbandonedCart {
    var booking: AbandonedCart.Booking? = null
    var offer: AbandonedCart.Offer? = null
    var alert: Alert? = null
    var fallbackUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          booking = nullableBookingAdapter.fromJson(reader)
        }
        1 -> {
          offer = nullableOfferAdapter.fromJson(reader)
        }
        2 -> {
          alert = nullableAlertAdapter.fromJson(reader)
        }
        3 -> {
          // An explicit JSON null for fallbackUrl fails here at once. An absent key is caught only
          // after the loop, when the object is built.
          fallbackUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fallbackUrl",
              "fallbackUrl", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped after the name so the reader lands on the next key instead
          // of reading this value as a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields are set only here, so a repeated key overwrites the earlier local. For example, two
    // fallbackUrl entries keep the second one.
    return AbandonedCart(
        booking = booking,
        offer = offer,
        alert = alert,
        fallbackUrl = fallbackUrl ?: throw Util.missingProperty("fallbackUrl", "fallbackUrl",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AbandonedCart?) {
    // A null root value is rejected outright, because this adapter writes only non-null objects.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("booking")
    nullableBookingAdapter.toJson(writer, value_.booking)
    writer.name("offer")
    nullableOfferAdapter.toJson(writer, value_.offer)
    writer.name("alert")
    nullableAlertAdapter.toJson(writer, value_.alert)
    writer.name("fallbackUrl")
    stringAdapter.toJson(writer, value_.fallbackUrl)
    writer.endObject()
  }
}
