/*
 * Reads and writes InStayRoomsSpec as a JSON object with title and rooms keys. The Moshi instance
 * supplies two delegate adapters, one for the string and one for the list of rooms. fromJson
 * collects each field into a local and builds the spec only once the object ends. toJson writes
 * both fields in a fixed order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InStayRoomsSpecJsonAdapter(moshi: Moshi) : JsonAdapter<InStayRoomsSpec>() {
  /**
   * The index order here drives the when branches in fromJson: title is 0 and rooms is 1.
   */
  private val options: JsonReader.Options =
     JsonReader.Options.of("title", "rooms")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val listOfInStayRoomAdapter: JsonAdapter<List<InStayRoom>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InStayRoom::class.java), emptySet(),
      "rooms")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("InStayRoomsSpec").append(')') }

  override fun fromJson(reader: JsonReader): InStayRoomsSpec {
    var title: String? = null
    var rooms: List<InStayRoom>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either field throws at once, rather than waiting for the check after the
        // loop.
        0 -> title = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("title", "title", reader)
        1 -> rooms = listOfInStayRoomAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("rooms", "rooms", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared in the object throws missingProperty, and if a key repeats, its
    // last value wins.
    return InStayRoomsSpec(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        rooms = rooms ?: throw Util.missingProperty("rooms", "rooms", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: InStayRoomsSpec?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("rooms")
    listOfInStayRoomAdapter.toJson(writer, value_.rooms)
    writer.endObject()
  }
}
