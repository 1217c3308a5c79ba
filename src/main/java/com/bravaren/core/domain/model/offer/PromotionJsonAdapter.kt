/*
 * Converts Promotion objects to and from JSON objects with Moshi. fromJson matches each key
 * against a fixed name list, hands the value to a per-type adapter, and builds the Promotion only
 * after the object closes. toJson writes all seven keys in a fixed order. One adapter is shared by
 * id and name, and another by periodSchedule and travelPeriod.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.order.OrderInclusions
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PromotionJsonAdapter(moshi: Moshi) : JsonAdapter<Promotion>() {
  /**
   * selectName returns a name's position in this list, which the when branches in fromJson rely
   * on: for example, "travelPeriod" gives 4 and any unlisted key gives -1, so reordering the list
   * needs the branches to be renumbered.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "offerType", "name",
      "periodSchedule", "travelPeriod", "promotionPrice", "inclusions")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val hotelTypeAdapter: JsonAdapter<HotelType> = moshi.adapter(HotelType::class.java,
      emptySet(), "offerType")

  private val periodScheduleAdapter: JsonAdapter<Promotion.PeriodSchedule> = moshi.adapter(Promotion.PeriodSchedule::class.java, emptySet(), "periodSchedule")

  private val priceAdapter: JsonAdapter<Promotion.Price> = moshi.adapter(Promotion.Price::class.java, emptySet(), "promotionPrice")

  /**
   * inclusions is the only optional field, so a JSON null here is kept as null rather than raising
   * an error.
   */
  private val nullableOrderInclusionsAdapter: JsonAdapter<OrderInclusions?> = moshi.adapter(OrderInclusions::class.java, emptySet(), "inclusions")

  override fun toString(): String = "GeneratedJsonAdapter(Promotion)"

  override fun fromJson(reader: JsonReader): Promotion {
    var id: String? = null
    var offerType: HotelType? = null
    var name: String? = null
    var periodSchedule: Promotion.PeriodSchedule? = null
    var travelPeriod: Promotion.PeriodSchedule? = null
    var promotionPrice: Promotion.Price? = null
    var inclusions: OrderInclusions? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails at once with unexpectedNull, while an
        // absent field is caught only after endObject through missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> offerType = hotelTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerType", "offerType", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        3 -> periodSchedule = periodScheduleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("periodSchedule", "periodSchedule", reader)
        4 -> travelPeriod = periodScheduleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("travelPeriod", "travelPeriod", reader)
        5 -> promotionPrice = priceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("promotionPrice", "promotionPrice", reader)
        // Both an explicit null and an absent key leave inclusions null.
        6 -> inclusions = nullableOrderInclusionsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that appears twice overwrites the earlier value in its local variable, so the last
    // occurrence wins.
    return Promotion(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        offerType = offerType ?: throw Util.missingProperty("offerType",
            "offerType", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        periodSchedule = periodSchedule ?: throw Util.missingProperty("periodSchedule",
            "periodSchedule", reader),
        travelPeriod = travelPeriod ?: throw Util.missingProperty("travelPeriod", "travelPeriod",
            reader),
        promotionPrice = promotionPrice ?: throw Util.missingProperty("promotionPrice",
            "promotionPrice", reader),
        inclusions = inclusions
    )
  }

  override fun toJson(writer: JsonWriter, value: Promotion?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("offerType")
    hotelTypeAdapter.toJson(writer, value.offerType)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("periodSchedule")
    periodScheduleAdapter.toJson(writer, value.periodSchedule)
    writer.name("travelPeriod")
    periodScheduleAdapter.toJson(writer, value.travelPeriod)
    writer.name("promotionPrice")
    priceAdapter.toJson(writer, value.promotionPrice)
    writer.name("inclusions")
    // The inclusions key is always named, but Moshi's writer drops the name when the value is null
    // unless serializeNulls is enabled.
    nullableOrderInclusionsAdapter.toJson(writer, value.inclusions)
    writer.endObject()
  }
}
