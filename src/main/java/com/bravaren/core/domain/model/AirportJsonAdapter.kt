/*
 * Converts Airport to and from a JSON object with keys code, name, latitude and longitude.
 * fromJson collects the four values by index from options, then builds the Airport. Because no
 * property has a default, every key must be present and non-null. toJson writes all four keys in
 * the same order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AirportJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Airport>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "name", "latitude",
      "longitude")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  /**
   * Uses primitive float, so a JSON null throws unexpectedNull rather than becoming null.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "latitude")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Airport").append(')') }

  /**
   * Keys not in options are skipped. A repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): Airport {
    var code: String? = null
    var name: String? = null
    var latitude: Float? = null
    var longitude: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> latitude = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
            "latitude", reader)
        3 -> longitude = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
            "longitude", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared fails here with missingProperty. For example, an object with code,
    // name and latitude but no longitude throws before any Airport is built.
    return Airport(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader)
    )
  }

  /**
   * Null input throws; callers needing null output must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Airport?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("latitude")
    floatAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    floatAdapter.toJson(writer, value_.longitude)
    writer.endObject()
  }
}
