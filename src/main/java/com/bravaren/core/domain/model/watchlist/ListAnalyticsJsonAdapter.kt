/*
 * Converts ListAnalytics to and from a JSON object whose keys listInstance and listName match the
 * property names. Both values go through one String adapter. Reading accepts the keys in any order
 * and skips extra keys, and writing always emits listInstance then listName.
 */
package com.bravaren.core.domain.model.watchlist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ListAnalyticsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ListAnalytics>() {
  /**
   * selectName returns 0 for listInstance, 1 for listName, or -1 for any other key, and the when
   * below branches on that.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "listInstance", 
      "listName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "listInstance")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ListAnalytics").append(')') }

  public override fun fromJson(reader: JsonReader): ListAnalytics {
    var listInstance: String? = null
    var listName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here, while a missing key fails only at construction below.
        0 -> listInstance = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("listInstance", "listInstance", reader)

        1 -> listName = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("listName", "listName", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ListAnalytics(
        listInstance = listInstance ?: throw missingProperty("listInstance", "listInstance", reader),
        listName = listName ?: throw missingProperty("listName", "listName", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ListAnalytics?) {
    // A null value is rejected instead of written as JSON null, and wrapping with nullSafe()
    // handles that case.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("listInstance")
    stringAdapter.toJson(writer, value_.listInstance)
    writer.name("listName")
    stringAdapter.toJson(writer, value_.listName)
    writer.endObject()
  }
}
