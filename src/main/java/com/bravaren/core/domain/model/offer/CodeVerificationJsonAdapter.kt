/*
 * Reads and writes CodeVerification as a JSON object with one optional token key. Because the
 * token is nullable, fromJson accepts an empty object or a null token and returns an instance
 * whose token is null. Other keys are skipped.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CodeVerificationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CodeVerification>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  override fun fromJson(reader: JsonReader): CodeVerification {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> token = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps nested unknown values from being read as
          // keys.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CodeVerification(
        token = token
    )
  }

  override fun toJson(writer: JsonWriter, value_: CodeVerification?) {
    // A null CodeVerification throws here, even though its token field may itself be null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("CodeVerification").append(')')
  }
}
