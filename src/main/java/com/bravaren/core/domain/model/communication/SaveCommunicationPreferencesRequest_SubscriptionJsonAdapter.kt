/*
 * Reads and writes a Subscription as a JSON object with a string id and a string value, sharing
 * one String adapter for both fields. Keys may come in any order, and unknown keys are skipped. If
 * either key is missing or null, parsing throws.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SaveCommunicationPreferencesRequest_SubscriptionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SaveCommunicationPreferencesRequest.Subscription>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "value")

  /**
   * This one String adapter serves both id and value.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = buildString(70) {
      append("GeneratedJsonAdapter(").append("SaveCommunicationPreferencesRequest.Subscription")
      append(')') }

  override fun fromJson(reader: JsonReader): SaveCommunicationPreferencesRequest.Subscription {
    var id: String? = null
    var value_: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // The error helpers receive value__ as the property name and value as the JSON key.
        1 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
            "value", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"id":"a","value":"b","x":1}, the x entry is skipped and the result is Subscription(id =
    // a, value = b).
    return SaveCommunicationPreferencesRequest.Subscription(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override
      fun toJson(writer: JsonWriter, value_: SaveCommunicationPreferencesRequest.Subscription?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("value")
    // Output always writes id first, then value.
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
