/*
 * Reads and writes EmailExistsResponse as a JSON object through Moshi's streaming reader and
 * writer. fromJson matches each name against a fixed options table, collects values into locals
 * and builds the data class only after endObject. toJson writes both fields in a fixed order.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmailExistsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EmailExistsResponse>() {
  /**
   * Index order here must match the when branches in fromJson: 0 is id, 1 is maskedPhone.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "maskedPhone")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "maskedPhone")

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("EmailExistsResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): EmailExistsResponse {
    var id: String? = null
    var maskedPhone: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for id fails at once, and a repeated id key overwrites the earlier
        // value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> maskedPhone = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no id key fails here, after the whole object has been consumed; a missing
    // maskedPhone just stays null.
    return EmailExistsResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        maskedPhone = maskedPhone
    )
  }

  override fun toJson(writer: JsonWriter, value_: EmailExistsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("maskedPhone")
    nullableStringAdapter.toJson(writer, value_.maskedPhone)
    writer.endObject()
  }
}
