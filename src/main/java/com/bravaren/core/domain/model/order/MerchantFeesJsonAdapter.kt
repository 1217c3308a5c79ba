/*
 * Reads and writes MerchantFees as a two-key JSON object through Moshi, using a string adapter and
 * a primitive double adapter fetched at construction. Reading accepts id and amount in either
 * order, skips any other key, and builds the value only after the object closes. Writing always
 * emits id first and then amount.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MerchantFeesJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MerchantFees>() {
  /**
   * Index 0 maps to id and index 1 to amount in the when branches of fromJson, so this order must
   * match them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "amount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "amount")

  /**
   * The initial capacity of 34 equals the length of the finished text.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("MerchantFees").append(')') }

  public override fun fromJson(reader: JsonReader): MerchantFees {
    var id: String? = null
    // Null marks a key not yet seen; for example, {"amount": 2.5, "id": "a", "x": 1} fills amount
    // first, skips x, and yields MerchantFees("a", 2.5).
    var amount: Double? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for either key fails immediately, before the rest of the object is
        // read.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
            "amount", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing id or amount throws here, only after the whole object has been read.
    return MerchantFees(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MerchantFees?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.endObject()
  }
}
