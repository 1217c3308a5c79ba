/*
 * Reads and writes BraintreeInfo as a JSON object with the single string key clientToken. fromJson
 * skips any other keys and throws if clientToken is null or missing. toJson rejects a null value
 * and otherwise writes that one key.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BraintreeInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BraintreeInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("clientToken")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "clientToken")

  override fun fromJson(reader: JsonReader): BraintreeInfo {
    var clientToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value throws here and a missing key throws after endObject, so neither case
        // yields a BraintreeInfo without a token.
        0 -> clientToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientToken",
            "clientToken", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps unknown keys from breaking the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BraintreeInfo(
        clientToken = clientToken ?: throw Util.missingProperty("clientToken", "clientToken",
            reader)
    )
  }

  /**
   * Output always holds exactly one key, matching the single name that fromJson looks up.
   */
  override fun toJson(writer: JsonWriter, value_: BraintreeInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("clientToken")
    stringAdapter.toJson(writer, value_.clientToken)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("BraintreeInfo").append(')')
  }
}
