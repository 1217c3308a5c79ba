/*
 * Reads and writes OfferRoomsRequest as a JSON object through Moshi. fromJson collects each key
 * into a local variable through per-type delegate adapters. It also records in a bit mask which
 * defaulted parameters were present. If a defaulted key was absent, it calls Kotlin's synthetic
 * defaults constructor by reflection so the declared defaults apply; otherwise it calls the
 * constructor directly. The reflected constructor is cached in a field shared across calls, and
 * toJson writes all eight keys in a fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class OfferRoomsRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OfferRoomsRequest>() {
  /**
   * The index of each name must match the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
          "region",
          "brand",
          "duration",
          "checkIn",
          "checkOut",
          "roomTypeIds",
          "occupancy",
          "flightOrigin",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
          emptySet(), "region")

  /**
   * Shared by brand and flightOrigin.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
          moshi.adapter<String?>(String::class.java, emptySet(), "brand")

  private val nullableIntAdapter: JsonAdapter<Int?> =
          moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "duration")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter<Date?>(Date::class.java,
          emptySet(), "checkIn")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
          moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java,
          String::class.java), emptySet(), "roomTypeIds")

  private val listOfOfferOccupancyRequestAdapter: JsonAdapter<List<OfferOccupancyRequest>> =
          moshi.adapter<List<OfferOccupancyRequest>>(Types.newParameterizedType(List::class.java,
          OfferOccupancyRequest::class.java), emptySet(), "occupancy")

  /**
   * Filled on the first fromJson that needs defaults. If two threads race, both may look it up,
   * and either stored constructor works the same.
   */
  @Volatile
  private var constructorRef: Constructor<OfferRoomsRequest>? = null

  /**
   * 39 is the length of GeneratedJsonAdapter(OfferRoomsRequest): 21 + 17 + 1 characters.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("OfferRoomsRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): OfferRoomsRequest {
    var region: String? = null
    var brand: String? = null
    var duration: Int? = null
    var checkIn: Date? = null
    var checkOut: Date? = null
    var roomTypeIds: List<String>? = null
    var occupancy: List<OfferOccupancyRequest>? = null
    var flightOrigin: String? = null
    // Bits of parameters with defaults are cleared when they are present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region",
                "region", reader)
        1 -> {
          brand = nullableStringAdapter.fromJson(reader)
          // Cleared even when the value is an explicit null, since the key still counts as
          // present.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        // duration, checkIn, checkOut and flightOrigin have no defaults, so an absent key simply
        // leaves them null and touches no bit.
        2 -> duration = nullableIntAdapter.fromJson(reader)
        3 -> checkIn = nullableDateAdapter.fromJson(reader)
        4 -> checkOut = nullableDateAdapter.fromJson(reader)
        5 -> {
          roomTypeIds = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        // A JSON null for occupancy is rejected here, while a missing occupancy key fails after
        // the loop.
        6 -> occupancy = listOfOfferOccupancyRequestAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("occupancy", "occupancy", reader)
        7 -> flightOrigin = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffdd is -1 with bits 1 and 5 cleared, meaning both the brand and roomTypeIds keys
    // appeared.
    if (mask0 == 0xffffffdd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return OfferRoomsRequest(
          region = region ?: throw Util.missingProperty("region", "region", reader),
          brand = brand,
          duration = duration,
          checkIn = checkIn,
          checkOut = checkOut,
          roomTypeIds = roomTypeIds,
          occupancy = occupancy ?: throw Util.missingProperty("occupancy", "occupancy", reader),
          flightOrigin = flightOrigin
      )
    } else {
      // Some parameters were absent, use the synthetic defaults constructor.
      val localConstructor: Constructor<OfferRoomsRequest> = this.constructorRef
          ?: OfferRoomsRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaObjectType, Date::class.java, Date::class.java,
          List::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the synthetic constructor which parameters take their defaults. For
      // example, brand absent and roomTypeIds present leaves mask 0xffffffdf, so bit 1 is still
      // set and brand gets its default. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          region ?: throw Util.missingProperty("region", "region", reader),
          brand,
          duration,
          checkIn,
          checkOut,
          roomTypeIds,
          occupancy ?: throw Util.missingProperty("occupancy", "occupancy", reader),
          flightOrigin,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: OfferRoomsRequest?) {
    // Writing an optional OfferRoomsRequest requires wrapping this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("region")
    stringAdapter.toJson(writer, value.region)
    writer.name("brand")
    nullableStringAdapter.toJson(writer, value.brand)
    writer.name("duration")
    nullableIntAdapter.toJson(writer, value.duration)
    writer.name("checkIn")
    nullableDateAdapter.toJson(writer, value.checkIn)
    writer.name("checkOut")
    nullableDateAdapter.toJson(writer, value.checkOut)
    writer.name("roomTypeIds")
    nullableListOfStringAdapter.toJson(writer, value.roomTypeIds)
    writer.name("occupancy")
    listOfOfferOccupancyRequestAdapter.toJson(writer, value.occupancy)
    writer.name("flightOrigin")
    nullableStringAdapter.toJson(writer, value.flightOrigin)
    writer.endObject()
  }
}
