/*
 * Converts between an Upsell.CancellationPolicy.Item and a JSON object holding the string fields
 * title and description. One String adapter obtained from the supplied Moshi reads and writes both
 * values. fromJson accepts the two keys in any order and holds them in nullable locals. It builds
 * the item only after the object closes, so an absent field, or one given as JSON null, fails with
 * an error that names that field and the reader's path.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Upsell_CancellationPolicy_ItemJsonAdapter(moshi: Moshi) :
  JsonAdapter<Upsell.CancellationPolicy.Item>() {
  /**
   * Index 0 is title and index 1 is description, matching the when branches in fromJson, so
   * reordering these names would swap which field gets which value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "description")

  private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "title")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("Upsell.CancellationPolicy.Item").append(')')
    }

  override fun fromJson(reader: JsonReader): Upsell.CancellationPolicy.Item {
    var title: String? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so {"title":"a","title":"b"} yields title
      // "b".
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Upsell.CancellationPolicy.Item(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Upsell.CancellationPolicy.Item?) {
    // This adapter handles only non-null values; wrapping it with nullSafe() is what lets a null
    // be written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}
