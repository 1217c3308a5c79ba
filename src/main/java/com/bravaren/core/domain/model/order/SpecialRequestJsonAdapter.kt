/*
 * Maps SpecialRequest to a JSON object holding uniqueKey and description. fromJson reads both
 * through one String adapter in any order and ignores extra keys. It throws if either key is
 * absent or null. toJson writes uniqueKey before description and throws on a null value rather
 * than writing JSON null.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SpecialRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SpecialRequest>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("uniqueKey", "description")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uniqueKey")

  /**
   * The capacity 36 equals 21 for the prefix, plus 14 for "SpecialRequest", plus 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SpecialRequest").append(')') }

  override fun fromJson(reader: JsonReader): SpecialRequest {
    var uniqueKey: String? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uniqueKey = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("uniqueKey", "uniqueKey", reader)
        1 -> description = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("description", "description", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SpecialRequest(
        uniqueKey = uniqueKey ?: throw Util.missingProperty("uniqueKey", "uniqueKey", reader),
        description = description ?:
            throw Util.missingProperty("description", "description", reader)
    )
  }

  /**
   * Nullable writes must go through nullSafe(), which handles null before this method runs.
   */
  override fun toJson(writer: JsonWriter, value_: SpecialRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uniqueKey")
    stringAdapter.toJson(writer, value_.uniqueKey)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}
