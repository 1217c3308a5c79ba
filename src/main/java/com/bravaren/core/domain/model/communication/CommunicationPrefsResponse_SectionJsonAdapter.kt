/*
 * Parses and writes a `CommunicationPrefsResponse.Section`, a JSON object with a "title" string
 * and a "rows" array of `CommunicationPrefsResponse.Row`. Both keys are required. Each Row is
 * passed to whatever adapter the Moshi instance returns for that type.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommunicationPrefsResponse_SectionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommunicationPrefsResponse.Section>() {
  /**
   * `selectName` returns 0 for "title", 1 for "rows" and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "rows")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val listOfRowAdapter: JsonAdapter<List<CommunicationPrefsResponse.Row>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CommunicationPrefsResponse.Row::class.java), emptySet(), "rows")

  /**
   * The capacity of 56 is 21 characters of prefix, 34 of type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("CommunicationPrefsResponse.Section").append(')')
    }

  override fun fromJson(reader: JsonReader): CommunicationPrefsResponse.Section {
    var title: String? = null
    var rows: List<CommunicationPrefsResponse.Row>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        // An empty array is accepted as an empty list, but an explicit null for "rows" throws.
        1 -> rows = listOfRowAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rows", "rows",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    // A Section with no "title" or no "rows" key throws JsonDataException after the object has
    // been read.
    return CommunicationPrefsResponse.Section(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        rows = rows ?: throw Util.missingProperty("rows", "rows", reader)
    )
  }

  /**
   * Writing a null Section needs a nullSafe wrapper of this adapter.
   */
  override fun toJson(writer: JsonWriter, value_: CommunicationPrefsResponse.Section?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("rows")
    listOfRowAdapter.toJson(writer, value_.rows)
    writer.endObject()
  }
}
