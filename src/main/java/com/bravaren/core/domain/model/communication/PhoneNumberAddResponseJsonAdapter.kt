/*
 * Converts PhoneNumberAddResponse to and from JSON with Moshi by handing the analytics value to
 * the adapter for the nested Analytics class. fromJson reads that one key, skips the rest and
 * requires analytics to be present and non-null. toJson writes it back under the same name.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PhoneNumberAddResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<PhoneNumberAddResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("analytics")

  /**
   * This adapter is resolved once from Moshi when the enclosing adapter is built, so Moshi must be
   * able to supply an adapter for Analytics at that point.
   */
  private val analyticsAdapter: JsonAdapter<PhoneNumberAddResponse.Analytics> =
      moshi.adapter(PhoneNumberAddResponse.Analytics::class.java, emptySet(), "analytics")

  /**
   * 44 = 21 prefix characters + 22 for the class name + the closing parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PhoneNumberAddResponse").append(')')
  }

  public override fun fromJson(reader: JsonReader): PhoneNumberAddResponse {
    var analytics: PhoneNumberAddResponse.Analytics? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> analytics = analyticsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("analytics", "analytics", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PhoneNumberAddResponse(
        analytics = analytics ?: throw Util.missingProperty("analytics", "analytics", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PhoneNumberAddResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("analytics")
    analyticsAdapter.toJson(writer, value_.analytics)
    writer.endObject()
  }
}
