/*
 * Reads and writes CommunicationPrefsResponse.Row.Alerts as a JSON object whose single required
 * key, content, is delegated to the adapter Moshi supplies for Alerts.Content. Other keys are
 * skipped, and both an absent content key and an explicit null are rejected.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommunicationPrefsResponse_Row_AlertsJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommunicationPrefsResponse.Row.Alerts>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  private val contentAdapter: JsonAdapter<CommunicationPrefsResponse.Row.Alerts.Content> =
      moshi.adapter(CommunicationPrefsResponse.Row.Alerts.Content::class.java, emptySet(), "content")

  override fun toString(): String = "GeneratedJsonAdapter(CommunicationPrefsResponse.Row.Alerts)"

  override fun fromJson(reader: JsonReader): CommunicationPrefsResponse.Row.Alerts {
    var content: CommunicationPrefsResponse.Row.Alerts.Content? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName yields 0 for content and -1 for any other name, matching the one-entry options
      // list; a repeated content key keeps the last value.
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
    // An input of {"other":1} reaches this point with content still null and throws through
    // missingProperty.
    return CommunicationPrefsResponse.Row.Alerts(
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommunicationPrefsResponse.Row.Alerts?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
