/*
 * Converts CommunicationPrefsResponse to and from a JSON object with the keys saveToken, sections
 * and unsubscribe, handing each value to a nested adapter that Moshi supplies at construction.
 * Reading gathers the three values into local nullable variables in any key order. It builds the
 * object only after the closing brace, so every key is required and none may be JSON null. Writing
 * emits the three keys in a fixed order.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommunicationPrefsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommunicationPrefsResponse>() {
  /**
   * The order of these names fixes the indexes that selectName returns, so it must stay in step
   * with branches 0, 1 and 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("saveToken", "sections",
      "unsubscribe")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "saveToken")

  /**
   * The element type goes through Types.newParameterizedType so that Moshi resolves an adapter for
   * Section items rather than for a raw List.
   */
  private val listOfSectionAdapter: JsonAdapter<List<CommunicationPrefsResponse.Section>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CommunicationPrefsResponse.Section::class.java), emptySet(), "sections")

  private val unsubscribeAdapter: JsonAdapter<CommunicationPrefsResponse.Unsubscribe> =
      moshi.adapter(CommunicationPrefsResponse.Unsubscribe::class.java, emptySet(), "unsubscribe")

  override fun toString(): String = "GeneratedJsonAdapter(CommunicationPrefsResponse)"

  override fun fromJson(reader: JsonReader): CommunicationPrefsResponse {
    var saveToken: String? = null
    var sections: List<CommunicationPrefsResponse.Section>? = null
    var unsubscribe: CommunicationPrefsResponse.Unsubscribe? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key seen twice overwrites the earlier value, so the last occurrence wins; an explicit
      // null throws at once through unexpectedNull instead of being stored.
      when (reader.selectName(options)) {
        0 -> saveToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("saveToken",
            "saveToken", reader)
        1 -> sections = listOfSectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sections",
            "sections", reader)
        2 -> unsubscribe = unsubscribeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unsubscribe",
            "unsubscribe", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is detected only here, after endObject, so a missing key is reported through
    // missingProperty once the whole object has been read.
    return CommunicationPrefsResponse(
        saveToken = saveToken ?: throw Util.missingProperty("saveToken", "saveToken", reader),
        sections = sections ?: throw Util.missingProperty("sections", "sections", reader),
        unsubscribe = unsubscribe ?: throw Util.missingProperty("unsubscribe", "unsubscribe",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommunicationPrefsResponse?) {
    // This adapter accepts only non-null values; callers that need null support must wrap it with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("saveToken")
    stringAdapter.toJson(writer, value_.saveToken)
    writer.name("sections")
    listOfSectionAdapter.toJson(writer, value_.sections)
    writer.name("unsubscribe")
    unsubscribeAdapter.toJson(writer, value_.unsubscribe)
    writer.endObject()
  }
}
