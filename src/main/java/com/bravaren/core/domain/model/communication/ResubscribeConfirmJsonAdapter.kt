/*
 * Reads and writes ResubscribeConfirm as a JSON object with the string fields userId and brand.
 * fromJson stores each matched value in a local and builds the object only after endObject, so an
 * absent field is reported with the reader's path. toJson writes both fields in a fixed order.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ResubscribeConfirmJsonAdapter(moshi: Moshi) : JsonAdapter<ResubscribeConfirm>() {
  /**
   * selectName returns the index in this list, so 0 means userId and 1 means brand, and the when
   * branches must follow the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "brand")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  public override fun fromJson(reader: JsonReader): ResubscribeConfirm {
    var userId: String? = null
    var brand: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull here, while an absent key leaves the local
        // null and fails later as missingProperty.
        0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
            reader)
        1 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ResubscribeConfirm(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
        brand = brand ?: throw Util.missingProperty("brand", "brand", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ResubscribeConfirm?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("brand")
    stringAdapter.toJson(writer, value_.brand)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ResubscribeConfirm").append(')')
  }
}
