/*
 * Converts OfferContentIdSpec to and from a JSON object holding one required string "id". It scans
 * the names, skips unknown keys, checks that "id" was present after endObject, and then constructs
 * the spec.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OfferContentIdSpecJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OfferContentIdSpec>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Capacity 40 is the exact length of the result: 21 characters of "GeneratedJsonAdapter(", 18 of
   * the class name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("OfferContentIdSpec").append(')') }

  public override fun fromJson(reader: JsonReader): OfferContentIdSpec {
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "id" appears twice, the later value overwrites the earlier one.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OfferContentIdSpec(
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OfferContentIdSpec?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
