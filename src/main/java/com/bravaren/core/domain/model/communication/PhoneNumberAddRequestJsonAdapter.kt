/*
 * Converts PhoneNumberAddRequest to and from a JSON object with the keys phonePrefix and phone,
 * using Moshi. fromJson accepts the keys in any order, skips unknown keys and builds the request
 * only after the object ends. toJson writes phonePrefix before phone. One String adapter serves
 * both fields.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PhoneNumberAddRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PhoneNumberAddRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("phonePrefix", "phone")

  /**
   * Both fields are non-null Strings with no qualifiers, so one adapter covers both. The
   * phonePrefix name only labels errors from the adapter lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "phonePrefix")

  /**
   * 43 = 21 prefix characters + 21 for PhoneNumberAddRequest + 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PhoneNumberAddRequest").append(')')
  }

  public override fun fromJson(reader: JsonReader): PhoneNumberAddRequest {
    var phonePrefix: String? = null
    var phone: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for either key throws unexpectedNull at once, before the rest of the
        // object is read.
        0 -> phonePrefix = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("phonePrefix", "phonePrefix", reader)
        1 -> phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws missingProperty here, with phonePrefix checked first.
    return PhoneNumberAddRequest(
        phonePrefix = phonePrefix ?: throw Util.missingProperty("phonePrefix", "phonePrefix",
            reader),
        phone = phone ?: throw Util.missingProperty("phone", "phone", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PhoneNumberAddRequest?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("phonePrefix")
    stringAdapter.toJson(writer, value_.phonePrefix)
    writer.name("phone")
    stringAdapter.toJson(writer, value_.phone)
    writer.endObject()
  }
}
