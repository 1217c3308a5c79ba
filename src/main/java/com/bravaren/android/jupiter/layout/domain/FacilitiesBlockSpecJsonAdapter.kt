/*
 * Reads and writes FacilitiesBlockSpec as a JSON object with "title" and "content" keys. Index 0
 * is title and index 1 is content, following the order given to JsonReader.Options. Each list
 * element goes through whatever adapter the Moshi instance returns for FacilitiesContent. Both
 * keys must be present and non-null, or reading fails with a JsonDataException. Unknown keys are
 * skipped, and a repeated key keeps its last value.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.android.jupiter.layout.domain.FacilitiesBlockSpec.FacilitiesContent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FacilitiesBlockSpecJsonAdapter(moshi: Moshi) : JsonAdapter<FacilitiesBlockSpec>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "title",
    "content"
  )

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * The parameterized List<FacilitiesContent> type makes Moshi return a list adapter that
   * delegates each element.
   */
  private val listOfFacilitiesContentAdapter: JsonAdapter<List<FacilitiesContent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FacilitiesContent::class.java),
          emptySet(), "content")

  override fun toString(): String = "GeneratedJsonAdapter(FacilitiesBlockSpec)"

  override fun fromJson(reader: JsonReader): FacilitiesBlockSpec {
    var title: String? = null
    var content: List<FacilitiesContent>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> content = listOfFacilitiesContentAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("content", "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Title is checked first, so an object missing both keys reports title.
    return FacilitiesBlockSpec(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FacilitiesBlockSpec?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in the same order, title then content.
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("content")
    listOfFacilitiesContentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
