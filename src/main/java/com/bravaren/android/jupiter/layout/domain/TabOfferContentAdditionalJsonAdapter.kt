/*
 * Reads and writes TabOfferContentAdditional as a JSON object with title and value keys, sharing
 * one nullable String adapter for both fields.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TabOfferContentAdditionalJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TabOfferContentAdditional>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  override fun toString(): String = "GeneratedJsonAdapter(${"TabOfferContentAdditional"})"

  override fun fromJson(reader: JsonReader): TabOfferContentAdditional? {
    var title: String? = null
    var value: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing key and an explicit null both leave the field null, and no error is raised, so
        // an empty object yields both fields null.
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> value = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue must follow skipName so the reader moves past the unknown key's whole value,
          // nested objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TabOfferContentAdditional(
        title = title,
        value = value
    )
  }

  override fun toJson(writer: JsonWriter, value_: TabOfferContentAdditional?) {
    // Only a null top-level value is rejected; null fields go through nullableStringAdapter like
    // any other value.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
