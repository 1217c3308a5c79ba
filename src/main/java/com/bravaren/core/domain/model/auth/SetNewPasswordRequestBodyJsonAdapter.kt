/*
 * Converts SetNewPasswordRequestBody to and from a JSON object with string keys password and
 * token. fromJson accepts them in any order and skips unknown keys, then requires both; toJson
 * writes password first, then token.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetNewPasswordRequestBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<SetNewPasswordRequestBody>() {
  /**
   * Index 0 is password and 1 is token, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("password", "token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "password")

  /**
   * Capacity 47 is exact: 21 prefix chars, 25 for the class name and one for the paren.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SetNewPasswordRequestBody").append(')') }

  override fun fromJson(reader: JsonReader): SetNewPasswordRequestBody {
    var password: String? = null
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null fails immediately with unexpectedNull; an absent key fails after endObject
          // with missingProperty.
          password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
              "password", reader)
        }
        1 -> {
          token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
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
    // Example: {"token":"t"} gets through the loop but throws missingProperty for password here.
    return SetNewPasswordRequestBody(
      password = password ?: throw Util.missingProperty("password", "password", reader),
      token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SetNewPasswordRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
