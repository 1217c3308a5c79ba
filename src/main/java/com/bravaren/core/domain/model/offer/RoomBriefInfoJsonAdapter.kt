/*
 * Converts RoomBriefInfo to and from a JSON object with Moshi. fromJson matches each key against a
 * fixed name table, keeps each value in a nullable local, and builds the object only after the
 * closing brace, so key order does not matter. toJson writes all four keys in one fixed order,
 * passing the optional fields to the nullable adapters even when they are null.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RoomBriefInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomBriefInfo>() {
  /**
   * selectName returns the index of a name in this list, so the order here must match the branches
   * 0 to 3 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "size",
      "availableRooms")

  /**
   * This single non-null String adapter reads and writes both id and title.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "size")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "availableRooms")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("RoomBriefInfo").append(')')
    }

  override fun fromJson(reader: JsonReader): RoomBriefInfo {
    var id: String? = null
    var title: String? = null
    var size: String? = null
    var availableRooms: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required field throws at once. A repeated key overwrites the earlier
        // value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        // An explicit null and a missing key both leave size as null.
        2 -> size = nullableStringAdapter.fromJson(reader)
        3 -> availableRooms = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required key that never appeared throws here. For example, {"title":"A"} fails on id.
    return RoomBriefInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        size = size,
        availableRooms = availableRooms
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomBriefInfo?) {
    // Null is refused at the top level, so callers that need it must wrap this adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("size")
    nullableStringAdapter.toJson(writer, value_.size)
    writer.name("availableRooms")
    nullableIntAdapter.toJson(writer, value_.availableRooms)
    writer.endObject()
  }
}
