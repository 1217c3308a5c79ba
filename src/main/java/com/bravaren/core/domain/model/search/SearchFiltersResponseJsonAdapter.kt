/*
 * Converts SearchFiltersResponse to and from a JSON object with Moshi, sharing one list adapter
 * across all eight filter groups. Reading matches each key against a fixed name table by index,
 * keeps the last value seen for a key, and skips unknown keys. Writing always emits all eight keys
 * in table order, including groups whose list is null.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class SearchFiltersResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchFiltersResponse>() {
  /**
   * Positions here must match the when branches in fromJson, 0 for holidayTypes up to 7 for
   * locations, so reordering names without the branches would put lists into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("holidayTypes", "amenities",
      "propertyTypes", "customerRatings", "inclusions", "luxPlusExclusive", "popular", "locations")

  /**
   * A single List<SearchFilter> adapter serves every field because all eight share that type; the
   * field name passed only labels errors.
   */
  private val nullableListOfSearchFilterAdapter: JsonAdapter<List<SearchFilter>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SearchFilter::class.java),
      emptySet(), "holidayTypes")

  public override fun toString(): String = "GeneratedJsonAdapter(SearchFiltersResponse)"

  public override fun fromJson(reader: JsonReader): SearchFiltersResponse {
    var holidayTypes: List<SearchFilter>? = null
    var amenities: List<SearchFilter>? = null
    var propertyTypes: List<SearchFilter>? = null
    var customerRatings: List<SearchFilter>? = null
    var inclusions: List<SearchFilter>? = null
    var luxPlusExclusive: List<SearchFilter>? = null
    var popular: List<SearchFilter>? = null
    var locations: List<SearchFilter>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for a name not in the table; a key seen
      // twice overwrites the earlier list.
      when (reader.selectName(options)) {
        0 -> holidayTypes = nullableListOfSearchFilterAdapter.fromJson(reader)
        1 -> amenities = nullableListOfSearchFilterAdapter.fromJson(reader)
        2 -> propertyTypes = nullableListOfSearchFilterAdapter.fromJson(reader)
        3 -> customerRatings = nullableListOfSearchFilterAdapter.fromJson(reader)
        4 -> inclusions = nullableListOfSearchFilterAdapter.fromJson(reader)
        5 -> luxPlusExclusive = nullableListOfSearchFilterAdapter.fromJson(reader)
        6 -> popular = nullableListOfSearchFilterAdapter.fromJson(reader)
        7 -> locations = nullableListOfSearchFilterAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys that never appeared leave their field null, so an empty JSON object yields a response
    // with all eight lists null.
    return SearchFiltersResponse(
        holidayTypes = holidayTypes,
        amenities = amenities,
        propertyTypes = propertyTypes,
        customerRatings = customerRatings,
        inclusions = inclusions,
        luxPlusExclusive = luxPlusExclusive,
        popular = popular,
        locations = locations
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: SearchFiltersResponse?) {
    // A null response is refused here rather than written as JSON null; callers wanting that wrap
    // the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Fields are written in the same order as the options table.
    writer.name("holidayTypes")
    nullableListOfSearchFilterAdapter.toJson(writer, value.holidayTypes)
    writer.name("amenities")
    nullableListOfSearchFilterAdapter.toJson(writer, value.amenities)
    writer.name("propertyTypes")
    nullableListOfSearchFilterAdapter.toJson(writer, value.propertyTypes)
    writer.name("customerRatings")
    nullableListOfSearchFilterAdapter.toJson(writer, value.customerRatings)
    writer.name("inclusions")
    nullableListOfSearchFilterAdapter.toJson(writer, value.inclusions)
    writer.name("luxPlusExclusive")
    nullableListOfSearchFilterAdapter.toJson(writer, value.luxPlusExclusive)
    writer.name("popular")
    nullableListOfSearchFilterAdapter.toJson(writer, value.popular)
    writer.name("locations")
    nullableListOfSearchFilterAdapter.toJson(writer, value.locations)
    writer.endObject()
  }
}
