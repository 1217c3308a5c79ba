/*
 * Converts InsurancePrice to and from JSON with Moshi. fromJson reads the object's keys in any
 * order into local nullables, passing each value to a nested adapter built once in the
 * constructor. It builds the data class only after the object closes. toJson writes the six keys
 * in a fixed order through the same nested adapters.
 */
package com.bravaren.core.domain.model

import com.bravaren.core.domain.model.order.PaymentSummaryItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InsurancePriceJsonAdapter(moshi: Moshi) : JsonAdapter<InsurancePrice>() {
  /**
   * Each key's position here is its branch number in the when of fromJson, so reordering this list
   * without updating those branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("price", "priceUnit", "totalPrice", "tags",
      "promotion", "item")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
        emptySet(), "price")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "priceUnit")

  /**
   * The parameterized type carries the Tag element type, which List::class.java alone would lose
   * to erasure.
   */
  private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> =
      moshi.adapter<List<Tag>?>(Types.newParameterizedType(List::class.java, Tag::class.java),
        emptySet(), "tags")

  private val nullablePromotionAdapter: JsonAdapter<InsurancePrice.Promotion?> =
      moshi.adapter<InsurancePrice.Promotion?>(InsurancePrice.Promotion::class.java, emptySet(),
        "promotion")

  private val insuranceAdapter: JsonAdapter<PaymentSummaryItem.Insurance> =
      moshi.adapter<PaymentSummaryItem.Insurance>(PaymentSummaryItem.Insurance::class.java,
        emptySet(), "item")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("InsurancePrice").append(')')
    }

  /**
   * A key repeated in the input overwrites the earlier value, since each branch simply reassigns
   * its local.
   */
  public override fun fromJson(reader: JsonReader): InsurancePrice {
    var price: Double? = null
    var priceUnit: String? = null
    var totalPrice: Double? = null
    var tags: List<Tag>? = null
    var promotion: InsurancePrice.Promotion? = null
    var item: PaymentSummaryItem.Insurance? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails at once via unexpectedNull, while an
        // absent key is caught later by missingProperty.
        0 -> price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
            reader)

        1 -> priceUnit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceUnit",
            "priceUnit", reader)

        2 -> totalPrice = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPrice",
            "totalPrice", reader)

        // tags and promotion accept null or absence and then stay null.
        3 -> tags = nullableListOfTagAdapter.fromJson(reader)
        4 -> promotion = nullablePromotionAdapter.fromJson(reader)
        5 -> item = insuranceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item", "item",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName consumes the unmatched key so that skipValue then discards its value, keeping
          // the reader aligned for the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only here, after endObject, so JSON lacking item throws
    // missingProperty once the whole object has been read.
    return InsurancePrice(
        price = price ?: throw Util.missingProperty("price", "price", reader),
        priceUnit = priceUnit ?: throw Util.missingProperty("priceUnit", "priceUnit", reader),
        totalPrice = totalPrice ?: throw Util.missingProperty("totalPrice", "totalPrice", reader),
        tags = tags,
        promotion = promotion,
        item = item ?: throw Util.missingProperty("item", "item", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: InsurancePrice?) {
    // Null input is rejected here; nullable handling is left to a nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("price")
    doubleAdapter.toJson(writer, value_.price)
    writer.name("priceUnit")
    stringAdapter.toJson(writer, value_.priceUnit)
    writer.name("totalPrice")
    doubleAdapter.toJson(writer, value_.totalPrice)
    writer.name("tags")
    nullableListOfTagAdapter.toJson(writer, value_.tags)
    writer.name("promotion")
    nullablePromotionAdapter.toJson(writer, value_.promotion)
    writer.name("item")
    insuranceAdapter.toJson(writer, value_.item)
    writer.endObject()
  }
}
