/*
 * Converts Format to and from a JSON object with the keys mainText and secondaryText. fromJson
 * reads the keys in any order and discards names it does not know along with their values.
 * mainText must be present and non-null: a null value throws while it is being read, and a missing
 * key throws after endObject. secondaryText may be absent or null. toJson always writes both keys
 * in a fixed order.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class FormatJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Format>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mainText", "secondaryText")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mainText")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "secondaryText")

  /**
   * Capacity 28 is 21 prefix characters, 6 for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Format").append(')')
    }

  /**
   * The object is built only after endObject, so a missing mainText is detected once the whole
   * object has been consumed.
   */
  override fun fromJson(reader: JsonReader): Format {
    var mainText: String? = null
    var secondaryText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // mainText -> mainText
          mainText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainText",
              "mainText", reader)
        }
        1 -> {
          // secondaryText -> secondaryText
          secondaryText = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Format(
        mainText = mainText ?: throw Util.missingProperty("mainText", "mainText", reader),
        secondaryText = secondaryText
    )
  }

  /**
   * A null argument throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: Format?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mainText")
    stringAdapter.toJson(writer, value_.mainText)
    writer.name("secondaryText")
    nullableStringAdapter.toJson(writer, value_.secondaryText)
    writer.endObject()
  }
}
