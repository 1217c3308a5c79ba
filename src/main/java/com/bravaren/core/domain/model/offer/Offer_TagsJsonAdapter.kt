/*
 * Converts Offer.Tags to and from a JSON object with the optional string keys "primary" and
 * "secondary". Both go through one nullable string adapter, so no key is required: an empty object
 * {} yields Tags with both values null. toJson writes both keys, primary first.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class Offer_TagsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Offer.Tags>() {
  private val options: JsonReader.Options = JsonReader.Options.of("primary", "secondary")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "primary")

  /**
   * The capacity 32 is the exact length: 21 for "GeneratedJsonAdapter(", 10 for "Offer.Tags" and 1
   * for ")".
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Offer.Tags").append(')') }

  public override fun fromJson(reader: JsonReader): Offer.Tags {
    var primary: String? = null
    var secondary: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> primary = nullableStringAdapter.fromJson(reader)
        1 -> secondary = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the unknown key's whole value, nested objects and arrays included,
          // so the next hasNext call sees the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Offer.Tags(
        primary = primary,
        secondary = secondary
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Offer.Tags?) {
    // This check guards only the Tags object itself. Null primary or secondary values go on to the
    // nullable adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("primary")
    nullableStringAdapter.toJson(writer, value_.primary)
    writer.name("secondary")
    nullableStringAdapter.toJson(writer, value_.secondary)
    writer.endObject()
  }
}
