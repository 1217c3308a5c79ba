/*
 * Reads and writes LookingForSomethingElseBlockSpec as a JSON object with "title" and "items" keys
 * through Moshi. fromJson collects each known key into a local and delegates the values to a
 * String adapter and a List adapter taken from the same Moshi instance. It builds the spec only
 * after the object closes, and toJson writes both keys in a fixed order. Both fields are required
 * and non-null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused", "DEPRECATION")
class LookingForSomethingElseBlockSpecJsonAdapter(moshi: Moshi) : JsonAdapter<LookingForSomethingElseBlockSpec>() {
  /**
   * Key order here fixes the indices 0 and 1 that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "items")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val listOfSomethingElseItemAdapter:
      JsonAdapter<List<LookingForSomethingElseBlockSpec.SomethingElseItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      LookingForSomethingElseBlockSpec.SomethingElseItem::class.java), emptySet(), "items")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("LookingForSomethingElseBlockSpec").append(')') }

  override
      fun fromJson(reader: JsonReader): LookingForSomethingElseBlockSpec {
      var title: String? = null
      var items: List<LookingForSomethingElseBlockSpec.SomethingElseItem>? = null
      reader.beginObject()
      while (reader.hasNext()) {
        // Keys may arrive in any order; a repeated key overwrites the earlier value, and an
        // explicit null throws at once.
        when (reader.selectName(options)) {
          0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
              "title", reader)
          1 -> items = listOfSomethingElseItemAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("items", "items", reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // A key absent from the object leaves its local null and throws here, e.g. {"title":"x"}
      // fails on items.
      return LookingForSomethingElseBlockSpec(
          title = title ?: throw Util.missingProperty("title", "title", reader),
          items = items ?: throw Util.missingProperty("items", "items", reader)
      )
    }

  override fun toJson(writer: JsonWriter, value_: LookingForSomethingElseBlockSpec?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("items")
    listOfSomethingElseItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
