/*
 * Reads and writes OfferCalendarPrice as a JSON object with seven keys that match the property
 * names. fromJson collects each recognised key into a local and skips unknown keys. It requires
 * "minimum" to be present and non-null, and all other fields stay null when absent. toJson writes
 * every key in the same fixed order and passes nulls through the nullable adapters.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.price.LuxPlusPrice
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfferCalendarPriceJsonAdapter(moshi: Moshi) : JsonAdapter<OfferCalendarPrice>() {
  /**
   * Indices 0–6 come from this order and pick the when branches in fromJson, so the two must
   * change together.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("minimum", "value", "discount", "average", "luxPlus", "isPromotion", "isIndicative")

  private val doubleAdapter: JsonAdapter<Double> =
    moshi.adapter<Double>(Double::class.javaPrimitiveType!!, emptySet(), "minimum")

  /**
   * The boxed Double type allows JSON null, and this one adapter is shared by value, discount and
   * average.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
    moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "value")

  private val nullableLuxPlusPriceAdapter: JsonAdapter<LuxPlusPrice?> =
    moshi.adapter<LuxPlusPrice?>(LuxPlusPrice::class.java, emptySet(), "luxPlus")

  /**
   * This adapter is shared by isPromotion and isIndicative, and both stay null when their key is
   * missing.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
    moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isPromotion")

  override fun toString(): String = "GeneratedJsonAdapter(OfferCalendarPrice)"

  override fun fromJson(reader: JsonReader): OfferCalendarPrice {
    var minimum: Double? = null
    var value: Double? = null
    var discount: Double? = null
    var average: Double? = null
    var luxPlus: LuxPlusPrice? = null
    var isPromotion: Boolean? = null
    var isIndicative: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for minimum throws here, while a missing key throws later, when the object
        // is built.
        0 -> minimum = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minimum", "minimum", reader)
        1 -> value = nullableDoubleAdapter.fromJson(reader)
        2 -> discount = nullableDoubleAdapter.fromJson(reader)
        3 -> average = nullableDoubleAdapter.fromJson(reader)
        4 -> luxPlus = nullableLuxPlusPriceAdapter.fromJson(reader)
        5 -> isPromotion = nullableBooleanAdapter.fromJson(reader)
        6 -> isIndicative = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: {"minimum": 120.5, "isPromotion": true} gives minimum 120.5, isPromotion true and
    // every other field null.
    return OfferCalendarPrice(
      minimum = minimum ?: throw Util.missingProperty("minimum", "minimum", reader),
      value = value,
      discount = discount,
      average = average,
      luxPlus = luxPlus,
      isPromotion = isPromotion,
      isIndicative = isIndicative,
    )
  }

  override fun toJson(writer: JsonWriter, value_: OfferCalendarPrice?) {
    // Callers that need to write a null value must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException(
        "value_ was null! Wrap in .nullSafe() to write nullable values.",
      )
    }

    writer.beginObject()
    writer.name("minimum")
    doubleAdapter.toJson(writer, value_.minimum)
    writer.name("value")
    nullableDoubleAdapter.toJson(writer, value_.value)
    writer.name("discount")
    nullableDoubleAdapter.toJson(writer, value_.discount)
    writer.name("average")
    nullableDoubleAdapter.toJson(writer, value_.average)
    writer.name("luxPlus")
    nullableLuxPlusPriceAdapter.toJson(writer, value_.luxPlus)
    writer.name("isPromotion")
    nullableBooleanAdapter.toJson(writer, value_.isPromotion)
    writer.name("isIndicative")
    nullableBooleanAdapter.toJson(writer, value_.isIndicative)
    writer.endObject()
  }
}
