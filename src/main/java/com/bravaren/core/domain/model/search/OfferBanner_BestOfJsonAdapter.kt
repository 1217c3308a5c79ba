/*
 * Reads and writes OfferBanner.BestOf as a JSON object with description and titledRoute,
 * delegating each value to an adapter obtained from the Moshi instance at construction. fromJson
 * collects fields in any order, skips unknown names, then builds the object. The style field is
 * neither read nor written because the subclass constructor fixes it.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfferBanner_BestOfJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OfferBanner.BestOf>() {
  private val options: JsonReader.Options = JsonReader.Options.of("description", "titledRoute")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "description")

  private val nullableTitledRouteAdapter: JsonAdapter<OfferBanner.BestOf.TitledRoute?> =
      moshi.adapter(OfferBanner.BestOf.TitledRoute::class.java, emptySet(), "titledRoute")

  override fun toString(): String = "GeneratedJsonAdapter(OfferBanner.BestOf)"

  override fun fromJson(reader: JsonReader): OfferBanner.BestOf {
    reader.beginObject()
    var description: String? = null
    var titledRoute: OfferBanner.BestOf.TitledRoute? = null
    while (reader.hasNext()) {
      // selectName gives 0 for description, 1 for titledRoute and -1 for any other name.
      when (reader.selectName(options)) {
        // An explicit JSON null for description fails here, while an absent key fails later as a
        // missing property.
        0 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        // A null or absent titledRoute simply leaves the field null.
        1 -> titledRoute = nullableTitledRouteAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OfferBanner.BestOf(
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        titledRoute = titledRoute
    )
  }

  override fun toJson(writer: JsonWriter, value: OfferBanner.BestOf?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("titledRoute")
    nullableTitledRouteAdapter.toJson(writer, value.titledRoute)
    writer.endObject()
  }
}
