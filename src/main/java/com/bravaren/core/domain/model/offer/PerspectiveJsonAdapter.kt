/*
 * Converts Perspective to and from a JSON object with the keys type, value and name. fromJson
 * collects each key into a local variable, skips unknown keys and builds the Perspective once the
 * object closes. type and value are required, while name may be null or absent. toJson writes all
 * three keys in that order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PerspectiveJsonAdapter(moshi: Moshi) : JsonAdapter<Perspective>() {
  /**
   * Option indices 0 to 2 match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "value", "name")

  /**
   * Both required String fields share this adapter; the name argument only labels errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Capacity 33: 21 characters for the prefix, 11 for Perspective and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Perspective").append(')') }

  override fun fromJson(reader: JsonReader): Perspective {
    var type: String? = null
    // Error messages for this field name the property value__ and the JSON key value.
    var value__: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> value__ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        2 -> name = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"type":"holiday-type"} throws missingProperty for value, while
    // {"type":"x","value":"y"} yields a Perspective whose name is null.
    return Perspective(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        value = value__ ?: throw Util.missingProperty("value__", "value", reader),
        name = name
    )
  }

  override fun toJson(writer: JsonWriter, value_: Perspective?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
