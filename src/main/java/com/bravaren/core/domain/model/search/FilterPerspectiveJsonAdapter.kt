/*
 * Converts FilterPerspective to and from a JSON object with the keys type, value and name.
 * fromJson reads the keys in any order into nullable locals and skips names it does not know. It
 * builds the object only after endObject. type and value are required: an explicit null throws
 * unexpectedNull as soon as it is read, and an absent key throws missingProperty at the end. name
 * may be absent or null. toJson writes the three keys in a fixed order.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class FilterPerspectiveJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FilterPerspective>() {
  /**
   * Indices 0, 1 and 2 from selectName map to these names in this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "value", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * 39 is the exact length: a 21-character prefix, 17 characters for the type name and a closing
   * parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FilterPerspective").append(')')
    }

  override fun fromJson(reader: JsonReader): FilterPerspective {
    var type: String? = null
    var value_: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // type -> type
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          // value -> value
          value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
              reader)
        }
        2 -> {
          // name -> name
          name = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FilterPerspective(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader),
        name = name
    )
  }

  /**
   * A null argument throws; wrapping the adapter with nullSafe is the way to write a JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: FilterPerspective?) {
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
