/*
 * Reads and writes VelocityMembershipInvalid as a JSON object whose only recognised key is title,
 * which may be null or absent.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VelocityMembershipInvalidJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VelocityMembershipInvalid>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  override fun toString(): String = "GeneratedJsonAdapter(VelocityMembershipInvalid)"

  /**
   * Any other key is skipped with its value, and an empty object yields an instance whose title is
   * null.
   */
  override fun fromJson(reader: JsonReader): VelocityMembershipInvalid {
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VelocityMembershipInvalid(title = title)
  }

  /**
   * Only title is written; the string passed to CosmosApiTypeError is not part of the output.
   */
  override fun toJson(writer: JsonWriter, value_: VelocityMembershipInvalid?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
