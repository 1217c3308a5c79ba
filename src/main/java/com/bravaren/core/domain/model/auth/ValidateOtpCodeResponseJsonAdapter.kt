/*
 * Maps ValidateOtpCodeResponse to and from a JSON object with the keys success and message,
 * through Moshi. fromJson reads each known key with its matching adapter and skips unknown keys.
 * It builds the response only after the object closes. toJson writes both keys in that fixed order
 * and throws on a null value.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ValidateOtpCodeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ValidateOtpCodeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message")

  /**
   * Looked up for the primitive boolean type, matching the non-null success property.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun fromJson(reader: JsonReader): ValidateOtpCodeResponse {
    var success: Boolean? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("success", "success", reader)
        }
        1 -> {
          message = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("message", "message", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys are required: {"success":true} alone throws missingProperty for message. Nothing
    // here has a default, so no mask is kept.
    return ValidateOtpCodeResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ValidateOtpCodeResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  /**
   * Capacity 45 equals the length of the built text.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ValidateOtpCodeResponse").append(')') }
}
