/*
 * Reads and writes CommunicationPrefsResponse.Unsubscribe as a JSON object with Moshi. fromJson
 * matches keys against a fixed name list, keeps the last value seen for each key and builds the
 * object only after the closing brace. toJson writes title and then description. Both String
 * adapters are fetched from Moshi once, when this adapter is built.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CommunicationPrefsResponse_UnsubscribeJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommunicationPrefsResponse.Unsubscribe>() {
  /**
   * selectName gives the index in this list: 0 for title, 1 for description and -1 for any other
   * key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "description")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  /**
   * Capacity 60 fits the result exactly: 21 prefix characters, 38 for the type name and the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("CommunicationPrefsResponse.Unsubscribe").append(')')
  }

  public override fun fromJson(reader: JsonReader): CommunicationPrefsResponse.Unsubscribe {
    var title: String? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> description = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null for title already failed above with unexpectedNull. A title key that
    // never appeared fails here with missingProperty, while an absent description simply stays
    // null.
    return CommunicationPrefsResponse.Unsubscribe(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CommunicationPrefsResponse.Unsubscribe?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}
