/*
 * Reads and writes PhoneNumberAddResponse.Analytics as a one-property JSON object, passing
 * onSuccessEvent through the Moshi adapter for SnowplowRemoteContext in both directions. fromJson
 * keeps the value in a local and builds the result only after endObject, so a missing or null
 * onSuccessEvent throws instead of yielding a partial object.
 */
package com.bravaren.core.domain.model.communication

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PhoneNumberAddResponse_AnalyticsJsonAdapter(moshi: Moshi) :
    JsonAdapter<PhoneNumberAddResponse.Analytics>() {
  /**
   * selectName returns 0 for onSuccessEvent and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("onSuccessEvent")
  private val snowplowRemoteContextAdapter: JsonAdapter<SnowplowRemoteContext> =
      moshi.adapter(SnowplowRemoteContext::class.java, emptySet(), "onSuccessEvent")

  public override fun toString(): String =
      buildString(54) {
        append("GeneratedJsonAdapter(").append("PhoneNumberAddResponse.Analytics").append(')')
      }

  public override fun fromJson(reader: JsonReader): PhoneNumberAddResponse.Analytics {
    var onSuccessEvent: SnowplowRemoteContext? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, before the missing-property check; a repeated key
        // overwrites the earlier value.
        0 -> onSuccessEvent = snowplowRemoteContextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onSuccessEvent", "onSuccessEvent", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PhoneNumberAddResponse.Analytics(
        onSuccessEvent = onSuccessEvent ?: throw Util.missingProperty("onSuccessEvent",
            "onSuccessEvent", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PhoneNumberAddResponse.Analytics?) {
    if (value_ == null) {
      // Nulls are refused here; wrapping with nullSafe() writes a JSON null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("onSuccessEvent")
    snowplowRemoteContextAdapter.toJson(writer, value_.onSuccessEvent)
    writer.endObject()
  }
}
