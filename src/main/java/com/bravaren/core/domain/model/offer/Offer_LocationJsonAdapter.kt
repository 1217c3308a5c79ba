/*
 * Reads and writes Offer.Location as a JSON object holding two numbers, "latitude" and
 * "longitude". One double adapter from Moshi serves both keys. fromJson collects the keys in any
 * order and requires both, and toJson always writes latitude first.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Offer_LocationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Offer.Location>() {
  private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "latitude")

  /**
   * The capacity 36 is the exact length: 21 for "GeneratedJsonAdapter(", 14 for "Offer.Location"
   * and 1 for ")".
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("Offer.Location").append(')') }

  public override fun fromJson(reader: JsonReader): Offer.Location {
    var latitude: Double? = null
    var longitude: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> latitude = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("latitude", "latitude", reader)
        // The adapter created under the "latitude" label is reused here for longitude. A JSON null
        // for either key throws instead of being stored.
        1 -> longitude = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("longitude", "longitude", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both coordinates are checked only after the whole object is read. For example, {"latitude":
    // 1.5} passes the loop and then fails here on the missing "longitude".
    return Offer.Location(
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Offer.Location?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.endObject()
  }
}
