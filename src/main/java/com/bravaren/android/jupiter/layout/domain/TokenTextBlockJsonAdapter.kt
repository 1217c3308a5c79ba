/*
 * Converts TokenTextBlock to and from a JSON object with a single text key through Moshi. Reading
 * skips every other key and leaves text null when the key is absent or null; writing always emits
 * the text key, as null if needed.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TokenTextBlockJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TokenTextBlock>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "text")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TokenTextBlock").append(')') }

  override fun fromJson(reader: JsonReader): TokenTextBlock {
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If text appears more than once, the last value read wins.
        0 -> text = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TokenTextBlock(
        text = text
    )
  }

  override fun toJson(writer: JsonWriter, value_: TokenTextBlock?) {
    // Null specs throw; callers wanting null output must use nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
