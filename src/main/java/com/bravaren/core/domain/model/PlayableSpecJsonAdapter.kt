/*
 * Reads and writes PlayableSpec as a JSON object with keys url, width and height. fromJson
 * collects each key into a nullable local and skips unknown keys. It throws if any of the three is
 * null or absent, since none is optional. toJson writes the three keys back in the same order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableSpecJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PlayableSpec>() {
  /**
   * The indexes 0, 1 and 2 that selectName returns match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  /**
   * Uses the primitive int type; this one adapter serves both width and height.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "width")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PlayableSpec").append(')') }

  override fun fromJson(reader: JsonReader): PlayableSpec {
    var url: String? = null
    // Boxed Int? so that null means not yet seen, while a real zero width still counts as a
    // present value.
    var width: Int? = null
    var height: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("url", "url", reader)
        // A JSON null for width or height throws immediately rather than defaulting to zero.
        1 -> width = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("width", "width", reader)
        2 -> height = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("height", "height", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"url":"u","width":640} throws missingProperty for height, while
    // {"url":"u","width":640,"height":360,"x":1} succeeds and ignores x.
    return PlayableSpec(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PlayableSpec?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.endObject()
  }
}
