/*
 * Converts InvalidPriceError.ErrorContent to and from a JSON object with bookingToken, newPrice
 * and oldPrice, all required. fromJson collects each value into a nullable local and skips unknown
 * keys. It builds the object only after the closing brace, once every field has been seen.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InvalidPriceError_ErrorContentJsonAdapter(moshi: Moshi) :
    JsonAdapter<InvalidPriceError.ErrorContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bookingToken", "newPrice",
      "oldPrice")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "bookingToken")

  /**
   * One double adapter serves both newPrice and oldPrice, and the "newPrice" argument is only the
   * name passed with the lookup.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "newPrice")

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("InvalidPriceError.ErrorContent").append(')') }

  public override fun fromJson(reader: JsonReader): InvalidPriceError.ErrorContent {
    var bookingToken: String? = null
    var newPrice: Double? = null
    var oldPrice: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> bookingToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookingToken",
            "bookingToken", reader)
        // Null values throw unexpectedNull right away, and if a key repeats, the later value wins.
        1 -> newPrice = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newPrice",
            "newPrice", reader)
        2 -> oldPrice = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oldPrice",
            "oldPrice", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key fails here instead: {"bookingToken":"t","newPrice":120.5} reaches this point
    // with oldPrice null and throws missingProperty for oldPrice.
    return InvalidPriceError.ErrorContent(
        bookingToken = bookingToken ?: throw Util.missingProperty("bookingToken", "bookingToken",
            reader),
        newPrice = newPrice ?: throw Util.missingProperty("newPrice", "newPrice", reader),
        oldPrice = oldPrice ?: throw Util.missingProperty("oldPrice", "oldPrice", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: InvalidPriceError.ErrorContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are written in a fixed order (bookingToken, newPrice, oldPrice), whatever order they
    // were read in.
    writer.beginObject()
    writer.name("bookingToken")
    stringAdapter.toJson(writer, value_.bookingToken)
    writer.name("newPrice")
    doubleAdapter.toJson(writer, value_.newPrice)
    writer.name("oldPrice")
    doubleAdapter.toJson(writer, value_.oldPrice)
    writer.endObject()
  }
}
