/*
 * Converts AvailableRoom to and from JSON objects with Moshi, handing each property to a
 * sub-adapter fetched once when the adapter is built. fromJson reads keys in any order into local
 * nullable holders, matched through the options table. It builds the room only after the whole
 * object has been read. toJson writes the seven properties in declaration order. A required
 * property fails at once when it is explicitly null, and at the end when it is absent.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AvailableRoomJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AvailableRoom>() {
  /**
   * The order of these names sets the branch numbers in fromJson, from id at 0 to policies at 6.
   * Reordering them without renumbering the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description",
      "size", "assets", "amenities", "policies")

  /**
   * This single non-null String adapter is shared by id, name and description.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "size")

  private val listOfImageSpecAdapter: JsonAdapter<List<ImageSpec>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImageSpec::class.java),
      emptySet(), "assets")

  private val listOfPropertyAmenityAdapter: JsonAdapter<List<PropertyAmenity>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PropertyAmenity::class.java),
      emptySet(), "amenities")

  /**
   * The capacity of 35 is exactly the length of GeneratedJsonAdapter(AvailableRoom): 21 + 13 + 1
   * characters.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AvailableRoom").append(')') }

  override fun fromJson(reader: JsonReader): AvailableRoom {
    // Each holder starts null, so after the loop a null means the key never appeared. A repeated
    // key simply overwrites the earlier value.
    var id: String? = null
    var name: String? = null
    var description: String? = null
    var size: String? = null
    var assets: List<ImageSpec>? = null
    var amenities: List<PropertyAmenity>? = null
    var policies: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for a name that is not listed.
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          // An explicit JSON null for a required property is rejected here, and the error names
          // the reader's path.
          if (id == null) {
              throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
              throw Util.unexpectedNull("name", "name", reader)
          }
        }
        2 -> {
          description = stringAdapter.fromJson(reader)
          if (description == null) {
              throw Util.unexpectedNull("description", "description", reader)
          }
        }
        // An explicit null and an absent key both leave size null.
        3 -> size = nullableStringAdapter.fromJson(reader)
        4 -> {
          assets = listOfImageSpecAdapter.fromJson(reader)
          if (assets == null) {
              throw Util.unexpectedNull("assets", "assets", reader)
          }
        }
        5 -> {
          amenities = listOfPropertyAmenityAdapter.fromJson(reader)
          if (amenities == null) {
              throw Util.unexpectedNull("amenities", "amenities", reader)
          }
        }
        6 -> policies = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required holder still null here never appeared in the object, so missingProperty is
    // thrown. size and policies may stay null.
    return AvailableRoom(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        size = size,
        assets = assets ?: throw Util.missingProperty("assets", "assets", reader),
        amenities = amenities ?: throw Util.missingProperty("amenities", "amenities", reader),
        policies = policies
    )
  }

  override fun toJson(writer: JsonWriter, value_: AvailableRoom?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("size")
    // A null size still reaches the writer. Under Moshi's default settings the writer then drops
    // the name instead of writing null, unless serializeNulls is enabled.
    nullableStringAdapter.toJson(writer, value_.size)
    writer.name("assets")
    listOfImageSpecAdapter.toJson(writer, value_.assets)
    writer.name("amenities")
    listOfPropertyAmenityAdapter.toJson(writer, value_.amenities)
    writer.name("policies")
    nullableStringAdapter.toJson(writer, value_.policies)
    writer.endObject()
  }
}
