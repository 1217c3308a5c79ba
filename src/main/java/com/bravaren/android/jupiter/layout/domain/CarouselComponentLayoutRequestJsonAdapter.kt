/*
 * Converts a CarouselComponentLayoutRequest to and from a JSON object with the keys token,
 * recentlyViewedOffers, travelPreferencesLastUpdated and filterValue, all of them optional. The
 * delegate adapters are built once from the supplied Moshi instance and reused on every call.
 * fromJson walks the object's names, stores each matched value in a local, and builds the request
 * only after endObject. toJson writes the four names in a fixed order and hands each value, null
 * or not, to its delegate.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("PointlessBooleanExpression", "unused")
class CarouselComponentLayoutRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CarouselComponentLayoutRequest>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so reordering
   * this list means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token",
      "recentlyViewedOffers", "travelPreferencesLastUpdated", "filterValue")

  /**
   * This one nullable string adapter serves token, travelPreferencesLastUpdated and filterValue
   * alike; the trailing "token" is only the field name Moshi reports in errors.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  private val nullableListOfComponentLayoutOfferAdapter:
      JsonAdapter<List<ComponentLayoutOffer>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ComponentLayoutOffer::class.java),
      emptySet(), "recentlyViewedOffers")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("CarouselComponentLayoutRequest").append(')') }

  override fun fromJson(reader: JsonReader): CarouselComponentLayoutRequest {
    reader.beginObject()
    var token: String? = null
    var recentlyViewedOffers: List<ComponentLayoutOffer>? = null
    var travelPreferencesLastUpdated: String? = null
    var filterValue: String? = null
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one, because each branch
      // simply reassigns its local.
      when (reader.selectName(options)) {
        0 -> token = nullableStringAdapter.fromJson(reader)
        1 -> recentlyViewedOffers = nullableListOfComponentLayoutOfferAdapter.fromJson(reader)
        2 -> travelPreferencesLastUpdated = nullableStringAdapter.fromJson(reader)
        3 -> filterValue = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Keys that are not in options return -1 and are dropped together with their value, so
          // extra server fields do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys stay null, so an empty object {} yields a request with all four fields null.
    return CarouselComponentLayoutRequest(
        token = token,
        recentlyViewedOffers = recentlyViewedOffers,
        travelPreferencesLastUpdated = travelPreferencesLastUpdated,
        filterValue = filterValue
    )
  }

  override fun toJson(writer: JsonWriter, value_: CarouselComponentLayoutRequest?) {
    // A null request is rejected here; callers needing null output must use the nullSafe()
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("recentlyViewedOffers")
    nullableListOfComponentLayoutOfferAdapter.toJson(writer, value_.recentlyViewedOffers)
    writer.name("travelPreferencesLastUpdated")
    nullableStringAdapter.toJson(writer, value_.travelPreferencesLastUpdated)
    writer.name("filterValue")
    nullableStringAdapter.toJson(writer, value_.filterValue)
    writer.endObject()
  }
}
