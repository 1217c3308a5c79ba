/*
 * Reads and writes OfferAvailabilityRequest as a JSON object with a required region string and an
 * optional roomTypeId, passing both to String adapters from Moshi. fromJson collects values by
 * their options index and skips unknown keys. It checks for a missing region only after the object
 * closes.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OfferAvailabilityRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OfferAvailabilityRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("region", "roomTypeId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "region")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "roomTypeId")

  /**
   * The capacity 46 is the exact length of the label: 21 + 24 + 1 characters.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("OfferAvailabilityRequest").append(')') }

  public override fun fromJson(reader: JsonReader): OfferAvailabilityRequest {
    var _reader: JsonReader = reader
    _reader.beginObject()
    var region: String? = null
    var roomTypeId: String? = null
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        0 -> region = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("region",
            "region", _reader)

        // Explicit null is accepted here, so {"region":"x"} and {"region":"x","roomTypeId":null}
        // both give roomTypeId = null.
        1 -> roomTypeId = nullableStringAdapter.fromJson(_reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // A null region at this point means the key never appeared, because an explicit null would
    // already have failed inside the loop.
    val _result = OfferAvailabilityRequest(
        region = region ?: throw Util.missingProperty("region", "region", _reader),
        roomTypeId = roomTypeId)
    return _result
  }

  public override fun toJson(writer: JsonWriter, `value`: OfferAvailabilityRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("region")
    stringAdapter.toJson(writer, value.region)
    writer.name("roomTypeId")
    nullableStringAdapter.toJson(writer, value.roomTypeId)
    writer.endObject()
  }
}
