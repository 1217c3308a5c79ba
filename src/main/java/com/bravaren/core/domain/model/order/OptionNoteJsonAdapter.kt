/*
 * Reads and writes OptionNote as a two-key JSON object using one shared string adapter. Both keys
 * are required. A JSON null fails while its key is being read, an absent key fails after the
 * object closes, and any other keys are skipped.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OptionNoteJsonAdapter(moshi: Moshi) : JsonAdapter<OptionNote>() {
  /**
   * Index 0 is optionId and index 1 is notes, matching the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("optionId", "notes")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "optionId")

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("OptionNote").append(')')
  }

  override fun fromJson(reader: JsonReader): OptionNote {
    var optionId: String? = null
    var notes: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> optionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("optionId",
            "optionId", reader)
        1 -> notes = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notes", "notes", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"optionId":"x"} ends without notes, so missingProperty is thrown for notes.
    return OptionNote(
        optionId = optionId ?: throw Util.missingProperty("optionId", "optionId", reader),
        notes = notes ?: throw Util.missingProperty("notes", "notes", reader)
    )
  }

  /**
   * Both fields are non-null Strings, so a written object always carries both keys.
   */
  override fun toJson(writer: JsonWriter, value_: OptionNote?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("optionId")
    stringAdapter.toJson(writer, value_.optionId)
    writer.name("notes")
    stringAdapter.toJson(writer, value_.notes)
    writer.endObject()
  }
}
