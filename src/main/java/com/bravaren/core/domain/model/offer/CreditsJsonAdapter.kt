/*
 * Reads and writes Credits as JSON objects for Moshi, matching names against a fixed option list
 * and handing each value to a per-type adapter fetched once from the Moshi instance. Reading
 * requires amount but accepts a missing or null expiry, and writing emits amount, then expiry.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CreditsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Credits>() {
  /**
   * The index of each name here is what selectName returns, so the numbered branches in fromJson
   * must keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("amount", "expiry")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "amount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "expiry")

  public override fun fromJson(reader: JsonReader): Credits {
    var amount: Double? = null
    var expiry: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options, and such names are skipped together
      // with their values, so extra fields do not fail parsing.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount",
            reader)
        1 -> expiry = nullableStringAdapter.fromJson(reader)
        else -> {
        }
      }
    }
    reader.endObject()
    // An explicit null amount already failed while reading, so reaching here with amount still
    // null means the name never appeared.
    return Credits(
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
        expiry = expiry
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Credits?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("expiry")
    nullableStringAdapter.toJson(writer, value_.expiry)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(Credits)"
}
