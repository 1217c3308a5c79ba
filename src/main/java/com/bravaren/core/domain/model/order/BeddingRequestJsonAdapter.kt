/*
 * Reads and writes BeddingRequest as a JSON object with two required string fields using Moshi.
 * fromJson collects id and description in any key order through one shared string adapter and
 * builds the object after the closing brace. toJson writes both names in a fixed order.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BeddingRequestJsonAdapter(moshi: Moshi) : JsonAdapter<BeddingRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "description")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * 36 is the exact length of the result: 21 characters of prefix, 14 of class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("BeddingRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): BeddingRequest {
    var id: String? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 matches "id" and 1 matches "description", following the options order; -1 marks an
      // unknown key, whose name and value are both skipped.
      when (reader.selectName(options)) {
        0 -> {
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }

        1 -> {
            description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                "description", reader)
        }

        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BeddingRequest(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: BeddingRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.endObject()
  }
}
