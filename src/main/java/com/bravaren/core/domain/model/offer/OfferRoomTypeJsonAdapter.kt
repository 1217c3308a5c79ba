/*
 * Converts OfferRoomType to and from a JSON object with Moshi. The constructor gets one delegate
 * adapter per field type from the given Moshi instance. fromJson walks the object's keys, passes
 * each through the matching delegate into a local variable, and builds the OfferRoomType once the
 * object closes. toJson writes the five keys in a fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferRoomTypeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OfferRoomType>() {
  /**
   * The position of each name here is the index selectName returns, so the branches in fromJson
   * must follow the same order; a key not in this list yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
          "id",
          "name",
          "capacity",
          "packageIds",
          "availableRooms",
  )

  /**
   * Shared by id and name; fromJson turns a null result into an unexpectedNull error for either
   * field.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
          emptySet(), "id")

  private val nullableRoomCapacityAdapter: JsonAdapter<RoomCapacity?> =
          moshi.adapter<RoomCapacity?>(RoomCapacity::class.java, emptySet(), "capacity")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
          moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java,
          String::class.java), emptySet(), "packageIds")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
          emptySet(), "availableRooms")

  /**
   * Capacity 35 is the exact length of GeneratedJsonAdapter(OfferRoomType): 21 + 13 + 1
   * characters.
   */
  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("OfferRoomType").append(')')
  }

  override fun fromJson(reader: JsonReader): OfferRoomType {
    var id: String? = null
    var name: String? = null
    var capacity: RoomCapacity? = null
    var packageIds: List<String>? = null
    var availableRooms: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, since each branch simply reassigns its
      // variable.
      when (reader.selectName(options)) {
        // An explicit JSON null for id fails here with unexpectedNull; an absent id is caught only
        // after the loop, with missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
        2 -> capacity = nullableRoomCapacityAdapter.fromJson(reader)
        3 -> packageIds = nullableListOfStringAdapter.fromJson(reader)
        4 -> availableRooms = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // capacity, packageIds and availableRooms stay null when their keys are missing.
    return OfferRoomType(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        capacity = capacity,
        packageIds = packageIds,
        availableRooms = availableRooms
    )
  }

  override fun toJson(writer: JsonWriter, value: OfferRoomType?) {
    // Writing an optional OfferRoomType requires wrapping this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("capacity")
    nullableRoomCapacityAdapter.toJson(writer, value.capacity)
    writer.name("packageIds")
    nullableListOfStringAdapter.toJson(writer, value.packageIds)
    writer.name("availableRooms")
    nullableIntAdapter.toJson(writer, value.availableRooms)
    writer.endObject()
  }
}
