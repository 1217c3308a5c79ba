/*
 * Reads and writes PhoneNumberModal.Analytics, whose only property onViewEvent goes through the
 * SnowplowRemoteContext adapter. The analytics adapter in PhoneNumberModalJsonAdapter requests
 * this type from Moshi. Unknown keys are skipped, and the result is built only after the object
 * closes, so a missing or null onViewEvent raises an error.
 */
package com.bravaren.core.domain.model.communication

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PhoneNumberModal_AnalyticsJsonAdapter(moshi: Moshi) :
    JsonAdapter<PhoneNumberModal.Analytics>() {
  private val options: JsonReader.Options = JsonReader.Options.of("onViewEvent")
  private val snowplowRemoteContextAdapter: JsonAdapter<SnowplowRemoteContext> =
      moshi.adapter(SnowplowRemoteContext::class.java, emptySet(), "onViewEvent")

  public override fun toString(): String =
      buildString(48) {
        append("GeneratedJsonAdapter(").append("PhoneNumberModal.Analytics").append(')')
      }

  public override fun fromJson(reader: JsonReader): PhoneNumberModal.Analytics {
    var onViewEvent: SnowplowRemoteContext? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here with the reader's current path; if the key repeats, the last
        // value wins.
        0 -> onViewEvent = snowplowRemoteContextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onViewEvent", "onViewEvent", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PhoneNumberModal.Analytics(
        onViewEvent = onViewEvent ?: throw Util.missingProperty("onViewEvent", "onViewEvent",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PhoneNumberModal.Analytics?) {
    if (value_ == null) {
      // Nulls are refused; nullSafe() is needed to emit a JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("onViewEvent")
    snowplowRemoteContextAdapter.toJson(writer, value_.onViewEvent)
    writer.endObject()
  }
}
