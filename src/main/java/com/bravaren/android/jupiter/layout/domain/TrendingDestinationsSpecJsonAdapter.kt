/*
 * Converts TrendingDestinationsSpec to and from a JSON object with Moshi, reading title as a
 * nullable string and items through a list adapter built from a parameterized List of
 * ItemBlockSpec type. Unlike title, items is required: fromJson throws if the key is missing or
 * its value is null, while unknown keys are skipped.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TrendingDestinationsSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrendingDestinationsSpec>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "items")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "title")

  private val listOfItemBlockSpecAdapter: JsonAdapter<List<ItemBlockSpec>> =
      moshi.adapter<List<ItemBlockSpec>>(Types.newParameterizedType(List::class.java, ItemBlockSpec::class.java),
      emptySet(), "items")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("TrendingDestinationsSpec").append(')') }

  override fun fromJson(reader: JsonReader): TrendingDestinationsSpec {
    var title: String? = null
    var items: List<ItemBlockSpec>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        // An explicit null items value fails here with an unexpected-null error, before the object
        // ends.
        1 -> items = listOfItemBlockSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing items key fails only after the whole object is read, e.g. {"title":"x"} throws a
    // missing-property error.
    return TrendingDestinationsSpec(
        title = title,
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TrendingDestinationsSpec?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both keys are always written, title as null when unset.
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("items")
    listOfItemBlockSpecAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
