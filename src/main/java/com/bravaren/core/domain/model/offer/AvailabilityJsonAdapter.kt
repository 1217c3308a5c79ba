/*
 * Converts Availability objects to and from JSON objects with eight required keys using Moshi.
 * fromJson reads keys in any order into nullable locals and skips unknown keys. It builds the
 * Availability only after the object closes, throwing for any key still unset. toJson writes all
 * eight keys in declaration order. Five child adapters are looked up once in the constructor from
 * the Moshi instance passed in, so the string adapter serves three fields and the date adapter
 * serves two.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

class AvailabilityJsonAdapter(moshi: Moshi) : JsonAdapter<Availability>() {
  /**
   * selectName returns a key's position in this list, which picks branch 0 to 7 below; reordering
   * one without the other would send values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "offerType", "saleUnit", "durations", "roomCapacities", "roomTypes",
      "minimumStartDate", "maximumEndDate")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * The element type is the boxed Integer because generic type arguments cannot be primitives; a
   * JSON array such as [3,7] becomes listOf(3, 7).
   */
  private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Integer::class.java), emptySet(), "durations")

  private val roomCapacitiesAdapter: JsonAdapter<RoomCapacities> = moshi.adapter(RoomCapacities::class.java,
      emptySet(), "roomCapacities")

  private val listOfRoomTypeAdapter: JsonAdapter<List<RoomType>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, RoomType::class.java), emptySet(), "roomTypes")

  /**
   * Date parsing and formatting come entirely from the Date adapter that the given Moshi instance
   * provides; this class sets no date format of its own.
   */
  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "minimumStartDate")

  override fun toString(): String = "GeneratedJsonAdapter(Availability)"

  override fun fromJson(reader: JsonReader): Availability {
    var id: String? = null
    var offerType: String? = null
    var saleUnit: String? = null
    var durations: List<Int>? = null
    var roomCapacities: RoomCapacities? = null
    var roomTypes: List<RoomType>? = null
    var minimumStartDate: Date? = null
    var maximumEndDate: Date? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a null value fails here, with the key named, which is a different
        // error from the missing-key error raised after the loop; if a key repeats, its last value
        // is kept.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> offerType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerType",
            "offerType", reader)
        2 -> saleUnit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("saleUnit",
            "saleUnit", reader)
        3 -> durations = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durations",
            "durations", reader)
        4 -> roomCapacities = roomCapacitiesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomCapacities",
            "roomCapacities", reader)
        5 -> roomTypes = listOfRoomTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomTypes",
            "roomTypes", reader)
        6 -> minimumStartDate = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minimumStartDate",
            "minimumStartDate", reader)
        7 -> maximumEndDate = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maximumEndDate",
            "maximumEndDate", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run in parameter order, so a payload lacking both saleUnit and roomTypes reports
    // saleUnit. Empty durations or roomTypes arrays are accepted, because only an absent key or a
    // null value is rejected.
    return Availability(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        offerType = offerType ?: throw Util.missingProperty("offerType", "offerType", reader),
        saleUnit = saleUnit ?: throw Util.missingProperty("saleUnit", "saleUnit", reader),
        durations = durations ?: throw Util.missingProperty("durations", "durations", reader),
        roomCapacities = roomCapacities ?: throw Util.missingProperty("roomCapacities",
            "roomCapacities", reader),
        roomTypes = roomTypes ?: throw Util.missingProperty("roomTypes", "roomTypes", reader),
        minimumStartDate = minimumStartDate ?: throw Util.missingProperty("minimumStartDate",
            "minimumStartDate", reader),
        maximumEndDate = maximumEndDate ?: throw Util.missingProperty("maximumEndDate",
            "maximumEndDate", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Availability?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // No field is ever omitted, and the keys are written in the same order as the options table,
    // so reading the output back hits each branch exactly once.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("offerType")
    stringAdapter.toJson(writer, value_.offerType)
    writer.name("saleUnit")
    stringAdapter.toJson(writer, value_.saleUnit)
    writer.name("durations")
    listOfIntAdapter.toJson(writer, value_.durations)
    writer.name("roomCapacities")
    roomCapacitiesAdapter.toJson(writer, value_.roomCapacities)
    writer.name("roomTypes")
    listOfRoomTypeAdapter.toJson(writer, value_.roomTypes)
    writer.name("minimumStartDate")
    dateAdapter.toJson(writer, value_.minimumStartDate)
    writer.name("maximumEndDate")
    dateAdapter.toJson(writer, value_.maximumEndDate)
    writer.endObject()
  }
}
