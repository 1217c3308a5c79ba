/*
 * Converts ConfirmResubscribeRequest to and from a one-key JSON object with Moshi. fromJson skips
 * every key other than selectedValue and builds the request once the object closes. toJson writes
 * only selectedValue. A null request passed to toJson throws instead of being written as JSON
 * null.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ConfirmResubscribeRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<ConfirmResubscribeRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("selectedValue")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "selectedValue")

  /**
   * 47 is the exact length: 21 prefix characters, 25 for the class name and one for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ConfirmResubscribeRequest").append(')')
  }

  public override fun fromJson(reader: JsonReader): ConfirmResubscribeRequest {
    var selectedValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> selectedValue = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("selectedValue", "selectedValue", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If selectedValue never appeared, the read fails here. If the key was repeated, the last
    // value is kept.
    return ConfirmResubscribeRequest(
        selectedValue = selectedValue ?: throw Util.missingProperty("selectedValue",
            "selectedValue", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ConfirmResubscribeRequest?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("selectedValue")
    stringAdapter.toJson(writer, value_.selectedValue)
    writer.endObject()
  }
}
