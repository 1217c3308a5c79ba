/*
 * Converts RoomFacilities to and from a JSON object with the keys "title" and "items". fromJson
 * stores each matched value in a local variable, ignores unknown keys, and builds the object after
 * the closing brace. Both properties are required: a JSON null fails as soon as it is read, and a
 * missing key fails at the end. toJson writes both keys in order and refuses a null value.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION",
    "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class RoomFacilitiesJsonAdapter(moshi: Moshi) : JsonAdapter<RoomFacilities>() {
  /**
   * Index 0 is "title" and index 1 is "items", matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "items")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "items")

  /**
   * 36 is the exact length of the built text: 21 + 14 + 1 characters.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RoomFacilities").append(')') }

  override fun fromJson(reader: JsonReader): RoomFacilities {
    var title: String? = null
    var items: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> items = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
            "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the name and then the whole value leaves the reader at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"title":"Bath"} with no "items" key throws missingProperty for items here.
    return RoomFacilities(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  /**
   * A null value throws here, so callers writing nullable values must wrap the adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: RoomFacilities?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("items")
    listOfStringAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
