/*
 * Converts OfferCalendarMonth to and from a JSON object whose "month" key feeds the number
 * property. fromJson reads keys in any order into local nullable holders, then builds the object.
 * It fails if "month" or "dates" is absent or null. toJson always writes all five keys in a fixed
 * order. Each field goes through an adapter taken from the Moshi instance once, at construction.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferCalendarMonthJsonAdapter(moshi: Moshi) : JsonAdapter<OfferCalendarMonth>() {
  /**
   * Option indices 0–4 follow this key order and must stay aligned with the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("month", "context", "price", "dates", "availableRoomTypeIds")

  /**
   * This uses the primitive int type, so a JSON null comes back as null and is rejected in
   * fromJson rather than given a default.
   */
  private val intAdapter: JsonAdapter<Int> =
    moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "number")

  private val nullableAvailabilityContextAdapter: JsonAdapter<AvailabilityContext?> =
    moshi.adapter<AvailabilityContext?>(AvailabilityContext::class.java, emptySet(), "context")

  private val nullableOfferCalendarPriceAdapter: JsonAdapter<OfferCalendarPrice?> =
    moshi.adapter<OfferCalendarPrice?>(OfferCalendarPrice::class.java, emptySet(), "price")

  private val listOfOfferCalendarDateAdapter: JsonAdapter<List<OfferCalendarDate>> =
    moshi.adapter<List<OfferCalendarDate>>(
      Types.newParameterizedType(List::class.java, OfferCalendarDate::class.java),
      emptySet(),
      "dates",
    )

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
    moshi.adapter<List<String>?>(
      Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(),
      "availableRoomTypeIds",
    )

  override fun toString(): String = "GeneratedJsonAdapter(OfferCalendarMonth)"

  override fun fromJson(reader: JsonReader): OfferCalendarMonth {
    // A null here means the key has not been seen yet. A repeated key overwrites the earlier
    // value, so the last occurrence wins.
    var month: Int? = null
    var context: AvailabilityContext? = null
    var price: OfferCalendarPrice? = null
    var dates: List<OfferCalendarDate>? = null
    var availableRoomTypeIds: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> month = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "month", reader)
        1 -> context = nullableAvailabilityContextAdapter.fromJson(reader)
        2 -> price = nullableOfferCalendarPriceAdapter.fromJson(reader)
        3 -> dates = listOfOfferCalendarDateAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("dates", "dates", reader)
        4 -> availableRoomTypeIds = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: {"month": 3, "dates": []} yields number 3, empty dates, and null context, price and
    // availableRoomTypeIds. Leaving out "dates" throws instead.
    return OfferCalendarMonth(
      number = month ?: throw Util.missingProperty("number", "month", reader),
      context = context,
      price = price,
      dates = dates ?: throw Util.missingProperty("dates", "dates", reader),
      availableRoomTypeIds = availableRoomTypeIds,
    )
  }

  override fun toJson(writer: JsonWriter, value_: OfferCalendarMonth?) {
    if (value_ == null) {
      throw NullPointerException(
        "value_ was null! Wrap in .nullSafe() to write nullable values.",
      )
    }
    writer.beginObject()
    writer.name("month")
    intAdapter.toJson(writer, value_.number)
    writer.name("context")
    nullableAvailabilityContextAdapter.toJson(writer, value_.context)
    writer.name("price")
    nullableOfferCalendarPriceAdapter.toJson(writer, value_.price)
    writer.name("dates")
    listOfOfferCalendarDateAdapter.toJson(writer, value_.dates)
    writer.name("availableRoomTypeIds")
    nullableListOfStringAdapter.toJson(writer, value_.availableRoomTypeIds)
    writer.endObject()
  }
}
