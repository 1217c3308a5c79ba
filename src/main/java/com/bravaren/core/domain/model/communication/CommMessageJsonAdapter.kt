/*
 * Reads and writes CommMessage as a JSON object through Moshi. fromJson fills icon, title and
 * message from matching names, skips any other name together with its value, and requires message.
 * toJson writes all three names in a fixed order and throws on a null value rather than emitting
 * JSON null.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CommMessageJsonAdapter(moshi: Moshi) : JsonAdapter<CommMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "title", "message")

  /**
   * Shared by icon and title, which both accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "icon")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("CommMessage").append(')')
    }

  override fun fromJson(reader: JsonReader): CommMessage {
    var icon: String? = null
    var title: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated name overwrites the earlier value, so the last occurrence wins.
        0 -> icon = nullableStringAdapter.fromJson(reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        // An explicit null for message throws immediately; an absent message throws only after the
        // object has been closed.
        2 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommMessage(
        icon = icon,
        title = title,
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
