/*
 * Reads and writes SetupIntent as a JSON object with four string keys. fromJson walks the object
 * once. Each recognised key fills a nullable local through the shared string adapter, and any
 * other key is skipped with its value. After the object closes, all four locals must be set,
 * otherwise construction throws missingProperty. A JSON null for any known key fails at once
 * through unexpectedNull. toJson emits the four keys in declaration order.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetupIntentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SetupIntent>() {
  /**
   * Index order here drives the numbered branches below: 0 clientSecret, 1 ephemeralKey, 2
   * ephemeralKeySecret, 3 customerId.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("clientSecret", "ephemeralKey", "ephemeralKeySecret", "customerId")

  /**
   * A single String adapter serves all four properties because they share one type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "clientSecret")

  /**
   * The capacity 33 matches the built text: 21 characters for the prefix, 11 for "SetupIntent" and
   * 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SetupIntent").append(')') }

  override fun fromJson(reader: JsonReader): SetupIntent {
    var clientSecret: String? = null
    var ephemeralKey: String? = null
    var ephemeralKeySecret: String? = null
    var customerId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats in the input, the later value overwrites the earlier one, since each
      // branch simply reassigns its local.
      when (reader.selectName(options)) {
        0 -> clientSecret = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("clientSecret", "clientSecret", reader)
        1 -> ephemeralKey = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("ephemeralKey", "ephemeralKey", reader)
        2 -> ephemeralKeySecret = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("ephemeralKeySecret", "ephemeralKeySecret", reader)
        3 -> customerId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("customerId", "customerId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SetupIntent(
        clientSecret = clientSecret ?:
            throw Util.missingProperty("clientSecret", "clientSecret", reader),
        ephemeralKey = ephemeralKey ?:
            throw Util.missingProperty("ephemeralKey", "ephemeralKey", reader),
        ephemeralKeySecret = ephemeralKeySecret ?:
            throw Util.missingProperty("ephemeralKeySecret", "ephemeralKeySecret", reader),
        customerId = customerId ?: throw Util.missingProperty("customerId", "customerId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SetupIntent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("clientSecret")
    stringAdapter.toJson(writer, value_.clientSecret)
    writer.name("ephemeralKey")
    stringAdapter.toJson(writer, value_.ephemeralKey)
    writer.name("ephemeralKeySecret")
    stringAdapter.toJson(writer, value_.ephemeralKeySecret)
    writer.name("customerId")
    stringAdapter.toJson(writer, value_.customerId)
    writer.endObject()
  }
}
