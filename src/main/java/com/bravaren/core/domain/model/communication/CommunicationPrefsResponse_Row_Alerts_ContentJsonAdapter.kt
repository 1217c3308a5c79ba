/*
 * Converts CommunicationPrefsResponse.Row.Alerts.Content to and from a JSON object that holds one
 * required array under items, with each element handled by the AlertItem adapter Moshi provides.
 * Reading rejects a missing or null items key and ignores other keys; writing emits items only.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommunicationPrefsResponse_Row_Alerts_ContentJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommunicationPrefsResponse.Row.Alerts.Content>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  /**
   * The parameterised List type lets Moshi apply the AlertItem adapter to each element, so any
   * element that fails its own id or name checks fails the whole list.
   */
  private val listOfAlertItemAdapter: JsonAdapter<List<CommunicationPrefsResponse.Row.Alerts.AlertItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CommunicationPrefsResponse.Row.Alerts.AlertItem::class.java), emptySet(), "items")

  override fun toString(): String = "GeneratedJsonAdapter(CommunicationPrefsResponse.Row.Alerts.Content)"

  override fun fromJson(reader: JsonReader): CommunicationPrefsResponse.Row.Alerts.Content {
    var items: List<CommunicationPrefsResponse.Row.Alerts.AlertItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty array is accepted and yields an empty list; only null is rejected here.
        0 -> items = listOfAlertItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
            "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommunicationPrefsResponse.Row.Alerts.Content(
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommunicationPrefsResponse.Row.Alerts.Content?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfAlertItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
