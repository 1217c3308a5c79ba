/*
 * Converts InclusionsBlockSpec to and from a JSON object with title, content and note keys. One
 * nullable string adapter serves both title and note, and a delegate adapter handles content.
 * fromJson gathers the fields into locals and builds the spec after the object closes.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InclusionsBlockSpecJsonAdapter(moshi: Moshi) : JsonAdapter<InclusionsBlockSpec>() {
  /**
   * Positions 0, 1 and 2 match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "title", "content", "note"
  )

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val inclusionsContentAdapter: JsonAdapter<InclusionsContent> =
      moshi.adapter(InclusionsContent::class.java, emptySet(), "content")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("InclusionsBlockSpec").append(')') }

  override fun fromJson(reader: JsonReader): InclusionsBlockSpec {
    var title: String? = null
    var content: InclusionsContent? = null
    var note: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Title and note accept a JSON null or a missing key and stay null; only content is
        // required.
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> content = inclusionsContentAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("content", "content", reader)
        2 -> note = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing content throws missingProperty, while a JSON null content has already thrown
    // unexpectedNull inside the loop.
    return InclusionsBlockSpec(
        title = title,
        content = content ?: throw Util.missingProperty("content", "content", reader),
        note = note
    )
  }

  override fun toJson(writer: JsonWriter, value_: InclusionsBlockSpec?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Names are always emitted here; whether a null value and its name appear depends on the
    // writer's serializeNulls setting.
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("content")
    inclusionsContentAdapter.toJson(writer, value_.content)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value_.note)
    writer.endObject()
  }
}
