/*
 * Maps CommunicationPrefsResponse.Row.Alerts.AlertItem to and from a JSON object with the keys id,
 * name and imageId. id and name are required non-null strings that share one string adapter.
 * imageId goes through a separate nullable adapter, so it may be absent or null. Unknown keys are
 * discarded.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommunicationPrefsResponse_Row_Alerts_AlertItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommunicationPrefsResponse.Row.Alerts.AlertItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "imageId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * This adapter is kept apart from stringAdapter because a null imageId is a valid value rather
   * than an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imageId")

  override fun toString(): String =
      "GeneratedJsonAdapter(CommunicationPrefsResponse.Row.Alerts.AlertItem)"

  override fun fromJson(reader: JsonReader): CommunicationPrefsResponse.Row.Alerts.AlertItem {
    var id: String? = null
    var name: String? = null
    var imageId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // There is no null check here: both JSON null and a missing imageId leave the variable
        // null, so {"id":"a","name":"b"} yields imageId == null.
        2 -> imageId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only id and name are validated after endObject; imageId is passed through as read.
    return CommunicationPrefsResponse.Row.Alerts.AlertItem(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        imageId = imageId
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommunicationPrefsResponse.Row.Alerts.AlertItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    // writer.name is called for imageId even when its value is null; the writer's own null
    // handling decides what is emitted.
    writer.name("imageId")
    nullableStringAdapter.toJson(writer, value_.imageId)
    writer.endObject()
  }
}
