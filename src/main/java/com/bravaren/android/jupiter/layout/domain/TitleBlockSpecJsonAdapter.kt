/*
 * Converts TitleBlockSpec to and from a JSON object with Moshi. fromJson reads each known key
 * through one shared nullable string adapter, skips any other key, and builds the spec once the
 * object ends, so absent keys become null. toJson always writes all three keys, emitting JSON null
 * for null fields.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TitleBlockSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TitleBlockSpec>() {
  /**
   * This order sets what selectName returns: title is 0, subtitle 1, caption 2, and -1 means an
   * unknown name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "caption")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "title")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TitleBlockSpec").append(')') }

  override fun fromJson(reader: JsonReader): TitleBlockSpec {
    var title: String? = null
    var subtitle: String? = null
    var caption: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> subtitle = nullableStringAdapter.fromJson(reader)

        2 -> caption = nullableStringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TitleBlockSpec(
        title = title,
        subtitle = subtitle,
        caption = caption
    )
  }

  override fun toJson(writer: JsonWriter, value_: TitleBlockSpec?) {
    // A null spec is rejected rather than written; wrapping the adapter with nullSafe handles null
    // values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("caption")
    nullableStringAdapter.toJson(writer, value_.caption)
    writer.endObject()
  }
}
