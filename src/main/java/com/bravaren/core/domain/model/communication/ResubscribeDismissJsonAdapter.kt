/*
 * Converts a ResubscribeDismiss to and from a JSON object with three required keys. fromJson reads
 * the keys in any order into local variables and builds the object only after endObject, so absent
 * keys are reported once the whole object has been read. The nested modal goes to the adapter
 * Moshi resolves for ResubscribeModal. toJson always writes userId, brand and resubscribeModal in
 * that order.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ResubscribeDismissJsonAdapter(moshi: Moshi) : JsonAdapter<ResubscribeDismiss>() {
  /**
   * Each name's position in this list is the index selectName returns, and it must match the
   * numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "brand",
      "resubscribeModal")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  private val resubscribeModalAdapter: JsonAdapter<ResubscribeDismiss.ResubscribeModal> =
      moshi.adapter(ResubscribeDismiss.ResubscribeModal::class.java, emptySet(), "resubscribeModal")

  @Throws(IOException::class)
	override fun fromJson(reader: JsonReader): ResubscribeDismiss {
    var userId: String? = null
    var brand: String? = null
    var resubscribeModal: ResubscribeDismiss.ResubscribeModal? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value wins. An explicit JSON null throws at once, while
      // an absent key throws only when the constructor arguments below are evaluated.
      when (reader.selectName(options)) {
        0 ->
            userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
                reader)
        1 ->
            brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand",
                reader)
        2 ->
            resubscribeModal = resubscribeModalAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("resubscribeModal", "resubscribeModal", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unread, so the name is skipped first and then its
          // whole value, nested objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ResubscribeDismiss(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
        brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
        resubscribeModal = resubscribeModal ?: throw
            Util.missingProperty("resubscribeModal", "resubscribeModal", reader)
    )
  }

  @Throws(IOException::class)
	override fun toJson(writer: JsonWriter, value: ResubscribeDismiss?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    stringAdapter.toJson(writer, value.userId)
    writer.name("brand")
    stringAdapter.toJson(writer, value.brand)
    writer.name("resubscribeModal")
    resubscribeModalAdapter.toJson(writer, value.resubscribeModal)
    writer.endObject()
  }

  /**
   * 40 is the exact length of the result: 21 prefix characters, 18 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ResubscribeDismiss").append(')')
    }
}
