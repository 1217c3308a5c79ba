/*
 * Reads and writes CreateCartRequest as a one-key JSON object; on read, unknown keys are skipped,
 * and bookingToken must be present and non-null or reading throws.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateCartRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreateCartRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bookingToken")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "bookingToken")

  override fun fromJson(reader: JsonReader): CreateCartRequest {
    var bookingToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          bookingToken = stringAdapter.fromJson(reader)
          if (bookingToken == null) {
            throw Util.unexpectedNull("bookingToken", "bookingToken", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // bookingToken is null here only if the key never appeared, since an explicit null already
    // threw in the loop; this gives a missing-property error instead of an unexpected-null one.
    return CreateCartRequest(
        bookingToken = bookingToken ?: throw Util.missingProperty("bookingToken", "bookingToken",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CreateCartRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bookingToken")
    stringAdapter.toJson(writer, value_.bookingToken)
    writer.endObject()
  }

  /**
   * 39 = 21 for "GeneratedJsonAdapter(" + 17 for "CreateCartRequest" + 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CreateCartRequest").append(')') }
}
