/*
 * Reads and writes CommunicationPrefsResponse.Row.Option as a JSON object whose single required
 * key, content, is delegated to the adapter Moshi supplies for Option.Content. Unknown keys are
 * skipped, and a missing or null content key throws rather than producing an Option.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommunicationPrefsResponse_Row_OptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommunicationPrefsResponse.Row.Option>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  private val contentAdapter: JsonAdapter<CommunicationPrefsResponse.Row.Option.Content> =
      moshi.adapter(CommunicationPrefsResponse.Row.Option.Content::class.java, emptySet(), "content")

  override fun toString(): String = "GeneratedJsonAdapter(CommunicationPrefsResponse.Row.Option)"

  override fun fromJson(reader: JsonReader): CommunicationPrefsResponse.Row.Option {
    var content: CommunicationPrefsResponse.Row.Option.Content? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The single options entry gives content index 0; every other key returns -1 and falls to
      // the skip branch.
      when (reader.selectName(options)) {
        0 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommunicationPrefsResponse.Row.Option(
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommunicationPrefsResponse.Row.Option?) {
    // Writing a null Option fails here unless the adapter is wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
