/*
 * Reads and writes OfferContentBlockSpec as a JSON object with one required "content" key. The
 * nested value is handled by a Content adapter obtained from Moshi. fromJson keeps that key while
 * scanning the object, skips every other key, and builds the spec only after endObject. toJson
 * writes the one key back.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.android.jupiter.layout.domain.OfferContentBlockSpec.Content
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OfferContentBlockSpecJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OfferContentBlockSpec>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  private val contentAdapter: JsonAdapter<Content> = moshi.adapter(Content::class.java, emptySet(),
      "content")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("OfferContentBlockSpec").append(')') }

  public override fun fromJson(reader: JsonReader): OfferContentBlockSpec {
    var content: Content? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is "content", the only name in options. An explicit JSON null throws here, while
        // a missing key is caught after the loop by missingProperty.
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
    return OfferContentBlockSpec(
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OfferContentBlockSpec?) {
    // A null value is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
