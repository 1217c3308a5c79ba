/*
 * Reads and writes AbandonedCart.Offer.OfferParameters, where checkIn, checkOut and occupancies
 * may all be absent or null. The two strings share one nullable adapter, and occupancies is parsed
 * as a typed list of Occupancy. Nothing here throws for missing data, so an empty JSON object
 * gives a value with all three fields null.
 */
package com.bravaren.core.domain.model.deeplink

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AbandonedCart_Offer_OfferParametersJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AbandonedCart.Offer.OfferParameters>() {
  /**
   * Index 0 is checkIn, 1 is checkOut and 2 is occupancies.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("checkIn", "checkOut",
      "occupancies")

  /**
   * Shared by checkIn and checkOut. The name given is used only in Moshi's error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "checkIn")

  /**
   * Building the List<Occupancy> type lets Moshi decode each element with the Occupancy adapter
   * instead of treating it as a plain map.
   */
  private val nullableListOfOccupancyAdapter: JsonAdapter<List<Occupancy>?> =
      moshi.adapter(
          Types.newParameterizedType(List::class.java, Occupancy::class.java),
          emptySet(), "occupancies")

  override fun toString(): String = buildString(57) {
    append("GeneratedJsonAdapter(").append("AbandonedCart.Offer.OfferParameters").append(')')
  }

  override fun fromJson(reader: JsonReader): AbandonedCart.Offer.OfferParameters {
    var checkIn: String? = null
    var checkOut: String? = null
    var occupancies: List<Occupancy>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          checkIn = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          checkOut = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          occupancies = nullableListOfOccupancyAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is checked here. For example, {"checkIn":"a"} yields a null checkOut and a null
    // occupancies.
    return AbandonedCart.Offer.OfferParameters(
        checkIn = checkIn,
        checkOut = checkOut,
        occupancies = occupancies
    )
  }

  override fun toJson(writer: JsonWriter, value_: AbandonedCart.Offer.OfferParameters?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields are still passed to their adapters under their keys, not left out.
    writer.beginObject()
    writer.name("checkIn")
    nullableStringAdapter.toJson(writer, value_.checkIn)
    writer.name("checkOut")
    nullableStringAdapter.toJson(writer, value_.checkOut)
    writer.name("occupancies")
    nullableListOfOccupancyAdapter.toJson(writer, value_.occupancies)
    writer.endObject()
  }
}
