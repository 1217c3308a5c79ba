/*
 * Converts Amenity objects to and from JSON objects with four keys using Moshi. fromJson reads
 * each key, matches it against the options table, stores its value in a nullable local, and builds
 * the Amenity only after the object closes, throwing if any key never appeared. toJson writes the
 * same four keys in a fixed order. One string adapter and one boolean adapter are each shared by
 * two fields.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AmenityJsonAdapter(moshi: Moshi) : JsonAdapter<Amenity>() {
  /**
   * selectName returns a key's position in this list, so this order must match the 0 to 3 branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "isHighlighted", "iconName", "isCapacityItem")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isHighlighted")

  override fun toString(): String = "GeneratedJsonAdapter(Amenity)"

  override fun fromJson(reader: JsonReader): Amenity {
    var name: String? = null
    var isHighlighted: Boolean? = null
    var iconName: String? = null
    var isCapacityItem: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null throws here at once; if a key repeats, the later value
        // overwrites the earlier one.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> isHighlighted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isHighlighted",
            "isHighlighted", reader)
        2 -> iconName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconName",
            "iconName", reader)
        3 -> isCapacityItem = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCapacityItem",
            "isCapacityItem", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are checked in parameter order, so {"name":"Wifi"} fails on isHighlighted first.
    return Amenity(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        isHighlighted = isHighlighted ?: throw Util.missingProperty("isHighlighted", "isHighlighted",
            reader),
        iconName = iconName ?: throw Util.missingProperty("iconName", "iconName", reader),
        isCapacityItem = isCapacityItem ?: throw Util.missingProperty("isCapacityItem",
            "isCapacityItem", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Amenity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written on each call, and none is ever omitted.
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("isHighlighted")
    booleanAdapter.toJson(writer, value_.isHighlighted)
    writer.name("iconName")
    stringAdapter.toJson(writer, value_.iconName)
    writer.name("isCapacityItem")
    booleanAdapter.toJson(writer, value_.isCapacityItem)
    writer.endObject()
  }
}
