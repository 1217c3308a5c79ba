/*
 * Reads and writes Token as a JSON object with the single key token, through Moshi. fromJson skips
 * every other key and throws at once on an explicit null. It throws for a missing token only after
 * the object closes. toJson throws on a null value rather than writing JSON null.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TokenJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Token>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  override fun fromJson(reader: JsonReader): Token {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("token", "token", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If token appears twice, the last value read wins.
    return Token(
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Token?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.endObject()
  }

  /**
   * Capacity 27 equals the length of the built text.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Token").append(')') }
}
