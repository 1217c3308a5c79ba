/*
 * Reads and writes the nested ResubscribeModal as a JSON object whose only required key is
 * lastDismissedAt, kept as a plain string with no date parsing. Unknown keys are skipped. The
 * object is built only after the closing brace, so an absent key can be reported once the whole
 * object has been read.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ResubscribeDismiss_ResubscribeModalJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResubscribeDismiss.ResubscribeModal>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lastDismissedAt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "lastDismissedAt")

  @Throws(IOException::class)
	override fun fromJson(reader: JsonReader): ResubscribeDismiss.ResubscribeModal {
    var lastDismissedAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here at once, while an absent key is caught after the loop by
        // missingProperty. A repeated key keeps its last value.
        0 -> lastDismissedAt = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lastDismissedAt", "lastDismissedAt", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ResubscribeDismiss.ResubscribeModal(
        lastDismissedAt = lastDismissedAt ?: throw
            Util.missingProperty("lastDismissedAt", "lastDismissedAt", reader)
    )
  }

  @Throws(IOException::class)
	override fun toJson(writer: JsonWriter, value: ResubscribeDismiss.ResubscribeModal?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lastDismissedAt")
    stringAdapter.toJson(writer, value.lastDismissedAt)
    writer.endObject()
  }

  /**
   * 57 is the exact length of the result: 21 for the prefix, 35 for the dotted type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("ResubscribeDismiss.ResubscribeModal").append(')')
    }
}
