/*
 * Reads and writes OfferDetailsSpec.AnalyticsParameters, a JSON object with two optional keys: a
 * list of string destination ids and a long product catalog id. Both are nullable, so an absent
 * key and an explicit null both yield null. No presence checks or defaults are involved, and
 * unknown keys are skipped.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec.AnalyticsParameters
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class OfferDetailsSpec_AnalyticsParametersJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnalyticsParameters>() {
  private val options: JsonReader.Options = JsonReader.Options.of("destinationIds",
      "productCatalogId")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "destinationIds")

  /**
   * javaObjectType asks Moshi for the boxed Long adapter, which can carry null, rather than one
   * for primitive long.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "productCatalogId")

  /**
   * Capacity 58 matches the length of the result: 21 for the prefix, 36 for the nested class name
   * and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("OfferDetailsSpec.AnalyticsParameters").append(')') }

  public override fun fromJson(reader: JsonReader): AnalyticsParameters {
    var destinationIds: List<String>? = null
    var productCatalogId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> destinationIds = nullableListOfStringAdapter.fromJson(reader)
        1 -> productCatalogId = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AnalyticsParameters(
        destinationIds = destinationIds,
        productCatalogId = productCatalogId
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AnalyticsParameters?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both names are written on every call, even when their values are null.
    writer.beginObject()
    writer.name("destinationIds")
    nullableListOfStringAdapter.toJson(writer, value_.destinationIds)
    writer.name("productCatalogId")
    nullableLongAdapter.toJson(writer, value_.productCatalogId)
    writer.endObject()
  }
}
