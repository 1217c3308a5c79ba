/*
 * Converts PasswordResetEmailRequestBody to and from a JSON object with one string key, email; any
 * other keys in the input are skipped.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PasswordResetEmailRequestBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<PasswordResetEmailRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  /**
   * Capacity 51 is exact: 21 prefix chars, 29 for the class name and one for the paren.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("PasswordResetEmailRequestBody").append(')') }

  override fun fromJson(reader: JsonReader): PasswordResetEmailRequestBody {
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for email throws unexpectedNull at once; a missing key throws
          // missingProperty once the object ends; a repeated key keeps the last value.
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PasswordResetEmailRequestBody(
      email = email ?: throw Util.missingProperty("email", "email", reader)
    )
  }

  /**
   * A null value throws instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: PasswordResetEmailRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
