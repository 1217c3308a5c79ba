/*
 * Converts Offer.FlightPackage to and from a JSON object with the keys "available" and "price",
 * passing each value to an adapter taken from the Moshi instance at construction. fromJson reads
 * keys in any order into local variables and builds the object only after the closing brace, so
 * "available" is required while "price" may be absent or null. toJson writes both keys in a fixed
 * order, "available" first.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Offer_FlightPackageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Offer.FlightPackage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("available", "price")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "available")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "price")

  /**
   * The capacity 41 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 19 for "Offer.FlightPackage" and 1 for ")".
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("Offer.FlightPackage").append(')') }

  public override fun fromJson(reader: JsonReader): Offer.FlightPackage {
    var available: Boolean? = null
    var price: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options (0 for "available", 1 for "price") or -1 for
      // any other key. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> available = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("available", "available", reader)
        1 -> price = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Offer.FlightPackage(
        available = available ?: throw Util.missingProperty("available", "available", reader),
        price = price
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Offer.FlightPackage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("available")
    booleanAdapter.toJson(writer, value_.available)
    writer.name("price")
    nullableDoubleAdapter.toJson(writer, value_.price)
    writer.endObject()
  }
}
