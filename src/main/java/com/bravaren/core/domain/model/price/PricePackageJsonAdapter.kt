/*
 * Reads and writes a PricePackage as a four-key JSON object through Moshi, with one shared Double
 * adapter for the three amounts and a String adapter for unit.
 */
package com.bravaren.core.domain.model.price

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PricePackageJsonAdapter(moshi: Moshi) : JsonAdapter<PricePackage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("price", "value", "discount",
      "unit")

  /**
   * javaObjectType requests the boxed Double adapter, so a JSON null gives a null amount rather
   * than an error.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "price")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "unit")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PricePackage").append(')') }

  override fun fromJson(reader: JsonReader): PricePackage {
    // No mask is needed: the class declares no default values, so every parameter is passed
    // directly and absent amounts stay null.
    var price: Double? = null
    var value: Double? = null
    var discount: Double? = null
    var unit: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> price = nullableDoubleAdapter.fromJson(reader)
        1 -> value = nullableDoubleAdapter.fromJson(reader)
        2 -> discount = nullableDoubleAdapter.fromJson(reader)
        // A JSON null unit fails here; an absent unit key fails after the loop with
        // missingProperty.
        3 -> unit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unit", "unit",
            reader)
      }
    }
    reader.endObject()
    return PricePackage(
        price = price,
        value = value,
        discount = discount,
        unit = unit ?: throw Util.missingProperty("unit", "unit", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PricePackage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All four keys are written in this fixed order, and null amounts follow the writer's
    // serializeNulls setting.
    writer.name("price")
    nullableDoubleAdapter.toJson(writer, value.price)
    writer.name("value")
    nullableDoubleAdapter.toJson(writer, value.value)
    writer.name("discount")
    nullableDoubleAdapter.toJson(writer, value.discount)
    writer.name("unit")
    stringAdapter.toJson(writer, value.unit)
    writer.endObject()
  }
}
