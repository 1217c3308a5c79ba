/*
 * Reads and writes a CarouselFilter as a JSON object with four keys, where value and selected are
 * required. fromJson gathers each key into a nullable local and validates twice. An explicit JSON
 * null for a required key fails at once through unexpectedNull. A key that never appears fails
 * through missingProperty once the object is closed. toJson writes all four names in a fixed
 * order, using the same three delegate adapters.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("PointlessBooleanExpression", "unused")
class CarouselFilterJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CarouselFilter>() {
  /**
   * Indices 0–3 follow this order and must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "value", "icon",
      "selected")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  /**
   * javaPrimitiveType requests the primitive boolean adapter, which yields a non-null Boolean only
   * for JSON true or false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "selected")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CarouselFilter").append(')') }

  override fun fromJson(reader: JsonReader): CarouselFilter {
    reader.beginObject()
    var title: String? = null
    var value__: String? = null
    var icon: String? = null
    var selected: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        // For example, {"value": null} throws here and names the JSON key "value", before the rest
        // of the object is read.
        1 -> value__ = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("value__", "value", reader)
        2 -> icon = nullableStringAdapter.fromJson(reader)
        3 -> selected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selected",
            "selected", reader)
        -1 -> {
          // Unknown keys are skipped along with their whole value, nested objects included.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"title":"A","value":"x"} passes the value check but throws missingProperty for
    // "selected"; title and icon simply stay null.
    return CarouselFilter(
        title = title,
        value = value__ ?: throw Util.missingProperty("value__", "value", reader),
        icon = icon,
        selected = selected ?: throw Util.missingProperty("selected", "selected", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CarouselFilter?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("selected")
    booleanAdapter.toJson(writer, value_.selected)
    writer.endObject()
  }
}
