/*
 * Converts InvalidPriceError to and from a JSON object whose only field, content, goes to the
 * Moshi adapter for ErrorContent. No default is involved, so the object is always built with a
 * direct constructor call.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InvalidPriceErrorJsonAdapter(moshi: Moshi) : JsonAdapter<InvalidPriceError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  /**
   * Looked up once per adapter instance from the supplied Moshi, so ErrorContent is handled by
   * whatever adapter that Moshi provides for it.
   */
  private val errorContentAdapter: JsonAdapter<InvalidPriceError.ErrorContent> =
      moshi.adapter<InvalidPriceError.ErrorContent>(InvalidPriceError.ErrorContent::class.java,
      emptySet(), "content")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("InvalidPriceError").append(')') }

  public override fun fromJson(reader: JsonReader): InvalidPriceError {
    var content: InvalidPriceError.ErrorContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null content throws unexpectedNull, and an absent one throws missingProperty below, so
        // no object is built without content.
        0 -> content = errorContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InvalidPriceError(
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: InvalidPriceError?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    errorContentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
