/*
 * Converts UnsupportedOfferTypeError to and from JSON. fromJson reads url, reason and metadata
 * through child adapters and skips unknown keys. No parameter has a default, so it calls the
 * constructor directly, and only reason is required. The value passed to the supertype is neither
 * read nor written.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
* JsonAdapter for [UnsupportedOfferTypeError].
*/
public class UnsupportedOfferTypeErrorJsonAdapter(moshi: Moshi) :
    JsonAdapter<UnsupportedOfferTypeError>() {
  /**
   * selectName returns indices 0 to 2 from this list, and the when branches below match them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "reason", "metadata")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "url")

  private val unsupportedOfferReasonAdapter: JsonAdapter<UnsupportedOfferReason> =
      moshi.adapter(UnsupportedOfferReason::class.java, emptySet(), "reason")

  private val nullableUnsupportedOfferMetaDataAdapter:
      JsonAdapter<UnsupportedOfferMetaData?> = moshi.adapter(UnsupportedOfferMetaData::class.java,
      emptySet(), "metadata")

  /**
   * 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("UnsupportedOfferTypeError").append(')') }

  public override fun fromJson(reader: JsonReader): UnsupportedOfferTypeError {
    var url: String? = null
    var reason: UnsupportedOfferReason? = null
    var metadata: UnsupportedOfferMetaData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // url and metadata accept a JSON null and stay null when absent.
        0 -> url = nullableStringAdapter.fromJson(reader)
        // A JSON null reason throws unexpectedNull; an absent reason throws missingProperty at
        // construction.
        1 -> reason = unsupportedOfferReasonAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("reason", "reason", reader)
        2 -> metadata = nullableUnsupportedOfferMetaDataAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return UnsupportedOfferTypeError(
        url = url,
        reason = reason ?: throw Util.missingProperty("reason", "reason", reader),
        metadata = metadata
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UnsupportedOfferTypeError?) {
    // Without nullSafe(), a null value throws here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // A null url or metadata is written or omitted according to the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("reason")
    unsupportedOfferReasonAdapter.toJson(writer, value_.reason)
    writer.name("metadata")
    nullableUnsupportedOfferMetaDataAdapter.toJson(writer, value_.metadata)
    writer.endObject()
  }
}
