/*
 * Converts ExtraContentBlockSpec to and from a JSON object with a single "content" key, passing
 * the nested value to a Content adapter that Moshi supplies once at construction. Reading keeps
 * the last "content" seen, skips all other keys and builds the spec only after the object closes;
 * writing emits just that one key.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExtraContentBlockSpecJsonAdapter(moshi: Moshi) : JsonAdapter<ExtraContentBlockSpec>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  private val contentAdapter: JsonAdapter<ExtraContentBlockSpec.Content> =
      moshi.adapter(ExtraContentBlockSpec.Content::class.java, emptySet(), "content")

  override fun toString(): String = "GeneratedJsonAdapter(ExtraContentBlockSpec)"

  override fun fromJson(reader: JsonReader): ExtraContentBlockSpec {
    var content: ExtraContentBlockSpec.Content? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws instead of leaving content unset, so a null value and an absent
        // key fail with different errors.
        0 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached when no "content" key appeared, and reading then fails instead of returning a
    // partial spec.
    return ExtraContentBlockSpec(
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ExtraContentBlockSpec?) {
    writer.run {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      beginObject()
      name("content")
      contentAdapter.toJson(this, value_.content)
      endObject()
    }
  }
}
