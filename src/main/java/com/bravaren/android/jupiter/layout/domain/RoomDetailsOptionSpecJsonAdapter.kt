/*
 * Converts RoomDetailsOptionSpec to and from JSON with Moshi. Reading walks the object once and
 * hands each key, by its index in options, to a delegate adapter. It then checks that both fields
 * were set. Writing emits the two keys in a fixed order through the same delegates.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomDetailsOptionSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomDetailsOptionSpec>() {
  /**
   * selectName returns 0 for "contentId" and 1 for "content", so this order must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contentId", "content")

  private val heroContentIdAdapter: JsonAdapter<HeroContentId> = moshi.adapter(HeroContentId::class.java,
      emptySet(), "contentId")

  private val contentAdapter: JsonAdapter<RoomDetailsOptionSpec.Content> =
      moshi.adapter(RoomDetailsOptionSpec.Content::class.java, emptySet(), "content")

  /**
   * 43 is the exact length of "GeneratedJsonAdapter(RoomDetailsOptionSpec)" (21 + 21 + 1
   * characters).
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RoomDetailsOptionSpec").append(')') }

  override fun fromJson(reader: JsonReader): RoomDetailsOptionSpec {
    var contentId: HeroContentId? = null
    var content: RoomDetailsOptionSpec.Content? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for either key throws at once, and a key that appears twice keeps
      // its last value.
      when (reader.selectName(options)) {
        0 -> contentId = heroContentIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
            "contentId", reader)
        1 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values are skipped, so extra fields don't fail the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // A key that never appeared throws missingProperty here, which is a different error from
    // unexpectedNull for an explicit null.
    var result: RoomDetailsOptionSpec = RoomDetailsOptionSpec(
      contentId = contentId ?: throw Util.missingProperty("contentId", "contentId", reader),
      content = content ?: throw Util.missingProperty("content", "content", reader)
    )
    return result
  }

  override fun toJson(writer: JsonWriter, value_: RoomDetailsOptionSpec?) {
    // A null value is refused here, and wrapping the adapter with nullSafe() writes a JSON null
    // instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("contentId")
    heroContentIdAdapter.toJson(writer, value_.contentId)
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
