/*
 * Reads and writes ExpiredOrderTypeError as a JSON object with one nullable "message" key, through
 * a String adapter fetched once from Moshi when constructed.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ExpiredOrderTypeErrorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ExpiredOrderTypeError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ExpiredOrderTypeError").append(')') }

  public override fun fromJson(reader: JsonReader): ExpiredOrderTypeError {
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          // Any key other than "message" is skipped together with its value.
          reader.skipValue()
        }
        // Both a missing key and an explicit null give a null message.
        0 -> message = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return ExpiredOrderTypeError(message = message)
  }

  public override fun toJson(writer: JsonWriter, value_: ExpiredOrderTypeError?) {
    if (value_ == null) {
      // A null value throws here; nullSafe() must wrap this adapter to write null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
