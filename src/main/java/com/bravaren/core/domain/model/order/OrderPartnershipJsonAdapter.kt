/*
 * Converts OrderPartnership to and from a JSON object, mapping the prefix property to the key
 * "type" while the other keys match their property names. One String adapter from Moshi handles
 * all four fields. fromJson needs every key with a non-null string and skips unknown keys, and
 * toJson writes the keys in fixed order and rejects null.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OrderPartnershipJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderPartnership>() {
  /**
   * Position in this list gives the selectName index in fromJson, so "type" at index 3 fills
   * prefix.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountId", "firstName",
      "lastName", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "accountId")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("OrderPartnership").append(')') }

  public override fun fromJson(reader: JsonReader): OrderPartnership {
    var accountId: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var prefix: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accountId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountId",
            "accountId", reader)
        1 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
            "firstName", reader)
        2 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
            "lastName", reader)
        // The error names both the property prefix and the JSON key type, so its message differs
        // in form from the other three fields.
        3 -> prefix = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prefix", "type",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key keeps its last value, and an absent key throws here, only after the whole
    // object has been read.
    return OrderPartnership(
        accountId = accountId ?: throw Util.missingProperty("accountId", "accountId", reader),
        firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
        prefix = prefix ?: throw Util.missingProperty("prefix", "type", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OrderPartnership?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountId")
    stringAdapter.toJson(writer, value_.accountId)
    writer.name("firstName")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value_.lastName)
    // Written under "type" rather than "prefix", so output read back by fromJson fills the same
    // property.
    writer.name("type")
    stringAdapter.toJson(writer, value_.prefix)
    writer.endObject()
  }
}
