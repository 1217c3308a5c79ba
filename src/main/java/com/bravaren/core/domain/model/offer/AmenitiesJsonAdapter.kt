/*
 * Converts Amenities to and from a JSON object with the keys allItems and amenityGroups, each
 * handled by a List adapter that Moshi builds for its element type. Both fields are nullable, so
 * fromJson has no required keys. A missing key or an explicit null leaves the field null, and
 * unknown keys are skipped.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class AmenitiesJsonAdapter(moshi: Moshi) : JsonAdapter<Amenities>() {

  /**
   * selectName returns 0 for allItems and 1 for amenityGroups, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("allItems", "amenityGroups")

  /**
   * Types.newParameterizedType describes List<Amenity> at runtime, so Moshi resolves an adapter
   * for the element type rather than for a raw List.
   */
  private val allItemsAdapter: JsonAdapter<List<Amenity>> =
      moshi.adapter<List<Amenity>>(Types.newParameterizedType(List::class.java, Amenity::class.java),
      emptySet(), "allItems")

  private val amenityGroupsAdapter: JsonAdapter<List<AmenityGroup>> =
      moshi.adapter<List<AmenityGroup>>(Types.newParameterizedType(List::class.java,
      AmenityGroup::class.java), emptySet(), "amenityGroups")

  /**
   * Capacity 31 equals 21 prefix characters, 9 for Amenities and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Amenities").append(')')
  }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): Amenities {
    var allItems: List<Amenity>? = null
    var amenityGroups: List<AmenityGroup>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> allItems = allItemsAdapter.fromJson(reader)
        1 -> amenityGroups = amenityGroupsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Amenities(
        allItems = allItems,
        amenityGroups = amenityGroups
    )
  }

  override fun toJson(writer: JsonWriter, value_: Amenities?) {
    // Only the Amenities object itself must be non-null here; its lists may be null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("allItems")
    allItemsAdapter.toJson(writer, value_.allItems)
    writer.name("amenityGroups")
    amenityGroupsAdapter.toJson(writer, value_.amenityGroups)
    writer.endObject()
  }
}
