/*
 * Converts a BookingToken to and from a JSON object with five keys. It uses one Moshi adapter per
 * field type, each fetched once when the adapter is built. fromJson accepts the keys in any order,
 * holds each value in a local, and builds the token only after the object closes. toJson writes
 * all five keys in a fixed order. offerId is the only required field; every other field may be
 * missing or null and then stays null.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BookingTokenJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BookingToken>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so 0 is
   * offerId and 4 is offerType; reordering these names would send values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("offerId", "occupancy",
      "checkIn", "checkOut", "offerType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "offerId")

  private val nullableListOfOccupancyAdapter: JsonAdapter<List<Occupancy>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Occupancy::class.java),
      emptySet(), "occupancy")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "checkIn")

  private val nullableHotelTypeAdapter: JsonAdapter<HotelType?> =
      moshi.adapter(HotelType::class.java, emptySet(), "offerType")

  override fun fromJson(reader: JsonReader): BookingToken {
    var offerId: String? = null
    var occupancy: List<Occupancy>? = null
    var checkIn: String? = null
    var checkOut: String? = null
    var offerType: HotelType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, its value is read again and the last value wins.
      when (reader.selectName(options)) {
        // A JSON null for offerId fails here at once, while a missing offerId fails only after the
        // whole object has been read.
        0 -> offerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerId",
            "offerId", reader)
        1 -> occupancy = nullableListOfOccupancyAdapter.fromJson(reader)
        2 -> checkIn = nullableStringAdapter.fromJson(reader)
        3 -> checkOut = nullableStringAdapter.fromJson(reader)
        4 -> offerType = nullableHotelTypeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name moves the reader past nested objects or arrays,
          // so they are never read as keys.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BookingToken(
        offerId = offerId ?: throw Util.missingProperty("offerId", "offerId", reader),
        occupancy = occupancy,
        checkIn = checkIn,
        checkOut = checkOut,
        offerType = offerType
    )
  }

  override fun toJson(writer: JsonWriter, value_: BookingToken?) {
    // A null BookingToken is rejected here rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("offerId")
    stringAdapter.toJson(writer, value_.offerId)
    // Nullable fields go through the same name-then-value calls even when null; whether a null is
    // actually emitted depends on the writer's serializeNulls setting.
    writer.name("occupancy")
    nullableListOfOccupancyAdapter.toJson(writer, value_.occupancy)
    writer.name("checkIn")
    nullableStringAdapter.toJson(writer, value_.checkIn)
    writer.name("checkOut")
    nullableStringAdapter.toJson(writer, value_.checkOut)
    writer.name("offerType")
    nullableHotelTypeAdapter.toJson(writer, value_.offerType)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("BookingToken").append(')')
  }
}
