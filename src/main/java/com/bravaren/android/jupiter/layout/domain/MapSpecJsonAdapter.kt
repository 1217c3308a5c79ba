/*
 * Converts MapSpec to and from a JSON object with latitude, longitude, address and offerType keys
 * using Moshi. fromJson gathers values into nullable locals by the index that selectName returns,
 * skips unknown keys and constructs MapSpec after endObject. toJson writes the four keys in
 * declaration order. Only address may be null or absent; the other three are required.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "DEPRECATION")
class MapSpecJsonAdapter(moshi: Moshi) : JsonAdapter<MapSpec>() {
  /**
   * Position in this list is the index matched in fromJson: 0 is latitude through 3 for offerType.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude", "address",
      "offerType")

  /**
   * One Double adapter serves both coordinates.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "latitude")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "address")

  private val hotelTypeAdapter: JsonAdapter<HotelType> = moshi.adapter(HotelType::class.java,
      emptySet(), "offerType")

  /**
   * Capacity 29 is the exact length of "GeneratedJsonAdapter(MapSpec)".
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("MapSpec").append(')') }

  override fun fromJson(reader: JsonReader): MapSpec {
      var latitude: Double? = null
      var longitude: Double? = null
      var address: String? = null
      var offerType: HotelType? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
              "latitude", reader)
          1 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
              "longitude", reader)
          // Unlike the other keys, a null or missing address is accepted and passed through.
          2 -> address = nullableStringAdapter.fromJson(reader)
          3 -> offerType = hotelTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerType",
              "offerType", reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Absent required keys surface here, e.g. an object with only latitude and offerType throws
      // for longitude.
      return MapSpec(
          latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
          longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
          address = address,
          offerType = offerType ?: throw Util.missingProperty("offerType", "offerType", reader)
      )
  }

  override
      fun toJson(writer: JsonWriter, value_: MapSpec?) {
    // Null input is rejected rather than written as JSON null; callers that want a JSON null need
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("offerType")
    hotelTypeAdapter.toJson(writer, value_.offerType)
    writer.endObject()
  }
}
