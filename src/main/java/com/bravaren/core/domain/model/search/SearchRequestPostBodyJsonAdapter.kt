/*
 * Converts SearchRequestPostBody to and from JSON objects with Moshi, handing each property to a
 * per-type adapter fetched from the Moshi instance when the adapter is built. fromJson walks the
 * object's keys by their position in the options list and records in a bitmask which of the two
 * defaulted properties appeared. It then builds the result either through the primary constructor
 * or, when a default is needed, through the reflective defaults constructor, which is cached in a
 * volatile field after the first lookup. toJson writes all twenty properties in a fixed order,
 * using the same adapters.
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Pagination
import com.bravaren.core.domain.model.offer.Perspective
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

public class SearchRequestPostBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<SearchRequestPostBody>() {
  /**
   * selectName returns an index into this list, and the numbered branches in fromJson depend on
   * that order. Three JSON names differ from their properties: placeIds feeds placeId, occupancy
   * feeds roomOccupancies, and offerType feeds offerTypes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("region", "flightOrigin", "brand",
      "pagination", "placeIds", "propertyId", "occupancy", "checkIn", "checkOut",
      "useNestedPagination", "sortBy", "filters", "bounds", "includePromotedOffers", "offerType",
      "propertySubCategories", "searchOrigin", "perspective", "destinationType", "searchViewMode")

  /**
   * Shared by the required region and brand, so a JSON null for either one throws unexpectedNull
   * while reading.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "region")

  /**
   * One adapter serves every nullable String property: flightOrigin, placeId, propertyId, sortBy,
   * bounds, offerTypes and propertySubCategories.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "flightOrigin")

  private val nullablePaginationAdapter: JsonAdapter<Pagination?> =
      moshi.adapter(Pagination::class.java, emptySet(), "pagination")

  private val nullableListOfOccupancyAdapter: JsonAdapter<List<Occupancy>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Occupancy::class.java), emptySet(),
      "roomOccupancies")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "checkIn")

  /**
   * Shared by the two non-null Booleans, useNestedPagination and includePromotedOffers.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "useNestedPagination")

  private val nullableListOfSearchFilterAdapter: JsonAdapter<List<SearchFilter>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SearchFilter::class.java),
      emptySet(), "filters")

  private val searchOriginAdapter: JsonAdapter<SearchOrigin> =
      moshi.adapter(SearchOrigin::class.java, emptySet(), "searchOrigin")

  private val nullablePerspectiveAdapter: JsonAdapter<Perspective?> =
      moshi.adapter(Perspective::class.java, emptySet(), "perspective")

  private val nullableSearchTypeAdapter: JsonAdapter<SearchType?> =
      moshi.adapter(SearchType::class.java, emptySet(), "destinationType")

  private val nullableSearchViewModeAdapter: JsonAdapter<SearchViewMode?> =
      moshi.adapter(SearchViewMode::class.java, emptySet(), "searchViewMode")

  @Volatile
  private var constructorRef: Constructor<SearchRequestPostBody>? = null

  /**
   * 43 is only a StringBuilder capacity hint, and the result is
   * GeneratedJsonAdapter(SearchRequestPostBody).
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("SearchRequestPostBody").append(')')
  }

  override fun fromJson(reader: JsonReader): SearchRequestPostBody {
    var region: String? = null
    var flightOrigin: String? = null
    var brand: String? = null
    var pagination: Pagination? = null
    var placeId: String? = null
    var propertyId: String? = null
    var roomOccupancies: List<Occupancy>? = null
    var checkIn: Date? = null
    var checkOut: Date? = null
    // Starts as false rather than null, so the !! on the direct constructor path cannot fail. On
    // the reflective path this value is ignored while bit 9 of mask0 is still set.
    var useNestedPagination: Boolean? = false
    var sortBy: String? = null
    var filters: List<SearchFilter>? = null
    var bounds: String? = null
    var includePromotedOffers: Boolean? = null
    var offerTypes: String? = null
    var propertySubCategories: String? = null
    var searchOrigin: SearchOrigin? = null
    var perspective: Perspective? = null
    var destinationType: SearchType? = null
    var searchViewMode: SearchViewMode? = null
    // All bits start set. A set bit tells the synthetic constructor to use the default for the
    // parameter at that position. Only bit 9 (useNestedPagination) and bit 12 (bounds) are ever
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped with their values, so extra fields in the input are ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null throws here, while a missing region is caught later by
          // missingProperty when the result is built.
          region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region", "region",
              reader)
        }
        // Nullable properties accept an explicit null and stay null. A duplicate key overwrites
        // the earlier value.
        1 -> flightOrigin = nullableStringAdapter.fromJson(reader)
        2 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand",
              reader)
        3 -> pagination = nullablePaginationAdapter.fromJson(reader)
        4 -> placeId = nullableStringAdapter.fromJson(reader)
        5 -> propertyId = nullableStringAdapter.fromJson(reader)
        6 -> roomOccupancies = nullableListOfOccupancyAdapter.fromJson(reader)
        7 -> checkIn = nullableDateAdapter.fromJson(reader)
        8 -> checkOut = nullableDateAdapter.fromJson(reader)
        9 -> {
          // An explicit null is rejected, so once bit 9 is cleared the variable holds a real
          // Boolean.
          useNestedPagination = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("useNestedPagination", "useNestedPagination", reader)
          // Clear bit 9: useNestedPagination was present
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> sortBy = nullableStringAdapter.fromJson(reader)
        11 -> filters = nullableListOfSearchFilterAdapter.fromJson(reader)
        12 -> {
          // Clearing the bit even when the value is null makes an explicit null override the
          // constructor default for bounds.
          bounds = nullableStringAdapter.fromJson(reader)
          // Clear bit 12: bounds was present
          mask0 = mask0 and 0xffffefff.toInt()
        }
        // There is no mask bit for this property, so it has no default and is checked as required
        // when the result is built.
        13 -> includePromotedOffers = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("includePromotedOffers", "includePromotedOffers", reader)
        14 -> offerTypes = nullableStringAdapter.fromJson(reader)
        15 -> propertySubCategories = nullableStringAdapter.fromJson(reader)
        16 -> searchOrigin = searchOriginAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("searchOrigin", "searchOrigin", reader)
        17 -> perspective = nullablePerspectiveAdapter.fromJson(reader)
        18 -> destinationType = nullableSearchTypeAdapter.fromJson(reader)
        19 -> searchViewMode = nullableSearchViewModeAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // 0xffffedff is all bits with 9 and 12 cleared, meaning both defaulted properties were read.
    // For example, input carrying useNestedPagination but no bounds leaves mask0 at 0xfffffdff,
    // which takes the reflective branch so that bounds gets its default.
    if (mask0 == 0xffffedff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SearchRequestPostBody(
        region = region ?: throw Util.missingProperty("region", "region", reader),
        flightOrigin = flightOrigin,
        brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
        pagination = pagination,
        placeId = placeId,
        propertyId = propertyId,
        roomOccupancies = roomOccupancies,
        checkIn = checkIn,
        checkOut = checkOut,
        useNestedPagination = useNestedPagination!!,
        sortBy = sortBy,
        filters = filters,
        bounds = bounds,
        includePromotedOffers = includePromotedOffers ?: throw
            Util.missingProperty("includePromotedOffers", "includePromotedOffers", reader),
        offerTypes = offerTypes,
        propertySubCategories = propertySubCategories,
        searchOrigin = searchOrigin ?: throw Util.missingProperty("searchOrigin", "searchOrigin",
            reader),
        perspective = perspective,
        destinationType = destinationType,
        searchViewMode = searchViewMode
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SearchRequestPostBody> = this.constructorRef ?:
          SearchRequestPostBody::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Pagination::class.java, String::class.java,
          String::class.java, List::class.java, Date::class.java, Date::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, List::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
          SearchOrigin::class.java, Perspective::class.java, SearchType::class.java,
          SearchViewMode::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required properties are still checked with missingProperty before the call. After the
      // twenty values come mask0, which selects the defaults, and null, which fills the marker
      // parameter.
      return localConstructor.newInstance(
      region ?: throw Util.missingProperty("region", "region", reader),flightOrigin,
      brand ?: throw Util.missingProperty("brand", "brand", reader),pagination,placeId,propertyId,
      roomOccupancies,checkIn,checkOut,useNestedPagination,sortBy,filters,bounds,
      includePromotedOffers ?: throw Util.missingProperty("includePromotedOffers",
          "includePromotedOffers", reader),offerTypes,propertySubCategories,
      searchOrigin ?: throw Util.missingProperty("searchOrigin", "searchOrigin", reader),
          perspective,destinationType,searchViewMode,
      mask0,
      null)
    }
  }

  /**
   * Throws on a null value instead of writing JSON null. Callers that need null support must use
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: SearchRequestPostBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("region")
    stringAdapter.toJson(writer, value_.region)
    writer.name("flightOrigin")
    nullableStringAdapter.toJson(writer, value_.flightOrigin)
    writer.name("brand")
    stringAdapter.toJson(writer, value_.brand)
    writer.name("pagination")
    nullablePaginationAdapter.toJson(writer, value_.pagination)
    // Writes the JSON name placeIds for the placeId property, matching index 4 in options so the
    // output reads back correctly.
    writer.name("placeIds")
    nullableStringAdapter.toJson(writer, value_.placeId)
    writer.name("propertyId")
    nullableStringAdapter.toJson(writer, value_.propertyId)
    // Written as occupancy, the name fromJson expects for roomOccupancies.
    writer.name("occupancy")
    nullableListOfOccupancyAdapter.toJson(writer, value_.roomOccupancies)
    writer.name("checkIn")
    nullableDateAdapter.toJson(writer, value_.checkIn)
    writer.name("checkOut")
    nullableDateAdapter.toJson(writer, value_.checkOut)
    writer.name("useNestedPagination")
    // Always written, so output carries explicit values for both defaulted properties and reading
    // it back takes the direct constructor path.
    booleanAdapter.toJson(writer, value_.useNestedPagination)
    writer.name("sortBy")
    nullableStringAdapter.toJson(writer, value_.sortBy)
    writer.name("filters")
    nullableListOfSearchFilterAdapter.toJson(writer, value_.filters)
    writer.name("bounds")
    nullableStringAdapter.toJson(writer, value_.bounds)
    writer.name("includePromotedOffers")
    booleanAdapter.toJson(writer, value_.includePromotedOffers)
    // The singular JSON name offerType carries the offerTypes property.
    writer.name("offerType")
    nullableStringAdapter.toJson(writer, value_.offerTypes)
    writer.name("propertySubCategories")
    nullableStringAdapter.toJson(writer, value_.propertySubCategories)
    writer.name("searchOrigin")
    searchOriginAdapter.toJson(writer, value_.searchOrigin)
    writer.name("perspective")
    nullablePerspectiveAdapter.toJson(writer, value_.perspective)
    writer.name("destinationType")
    nullableSearchTypeAdapter.toJson(writer, value_.destinationType)
    writer.name("searchViewMode")
    nullableSearchViewModeAdapter.toJson(writer, value_.searchViewMode)
    writer.endObject()
  }
}
