/*
 * Reads and writes a Destination as a JSON object with a placeId string and a hasAlert boolean,
 * using String and Boolean adapters from the supplied Moshi. Parsing accepts keys in any order and
 * ignores unknown ones, but both keys must be present and non-null.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SaveCommunicationPreferencesRequest_DestinationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SaveCommunicationPreferencesRequest.Destination>() {
  /**
   * Index 0 maps to placeId and index 1 maps to hasAlert in the when inside fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("placeId", "hasAlert")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "placeId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasAlert")

  override fun toString(): String = buildString(69) {
      append("GeneratedJsonAdapter(").append("SaveCommunicationPreferencesRequest.Destination")
      append(')') }

  override fun fromJson(reader: JsonReader): SaveCommunicationPreferencesRequest.Destination {
    var placeId: String? = null
    // Boolean? lets a missing hasAlert be told apart from false. For example, {"placeId":"a"}
    // leaves it null, and the code then throws missingProperty.
    var hasAlert: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> placeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("placeId",
            "placeId", reader)
        // A JSON null for hasAlert throws here instead of defaulting to false.
        1 -> hasAlert = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasAlert",
            "hasAlert", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SaveCommunicationPreferencesRequest.Destination(
        placeId = placeId ?: throw Util.missingProperty("placeId", "placeId", reader),
        hasAlert = hasAlert ?: throw Util.missingProperty("hasAlert", "hasAlert", reader)
    )
  }

  override
      /**
       * Writes placeId before hasAlert, whatever the key order of the input was.
       */
      fun toJson(writer: JsonWriter, value_: SaveCommunicationPreferencesRequest.Destination?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("placeId")
    stringAdapter.toJson(writer, value_.placeId)
    writer.name("hasAlert")
    booleanAdapter.toJson(writer, value_.hasAlert)
    writer.endObject()
  }
}
