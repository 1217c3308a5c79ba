/*
 * Converts a search result between a JSON object and a SearchResult, reading eleven optional keys
 * and writing all of them back. Each incoming key is matched by its position in the options list
 * and then decoded by one of the adapters fetched from the Moshi instance once, at construction.
 * Every property is nullable, so an absent or null key never makes reading fail; that property
 * simply stays null. The target and similar item lists share one adapter, and the three string
 * properties share another.
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.offer.Hero
import com.bravaren.core.domain.model.offer.Perspective
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * JsonAdapter for [SearchResult].
 */
public class SearchResultJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResult>() {
  /**
   * The position of each name here is the index that selectName returns, so index 0 is perspective
   * and index 10 is destinationAlertToken. If a name is reordered or inserted without renumbering
   * the branches in fromJson, values go to the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("perspective", "hero",
      "targetItems", "similarItems", "searchDestination", "numberOfSimilarOffers",
      "numberOfTargetOffers", "sortingOptions", "filterToken", "banners", "destinationAlertToken")

  private val nullablePerspectiveAdapter: JsonAdapter<Perspective?> =
      moshi.adapter<Perspective?>(Perspective::class.java, emptySet(), "perspective")

  private val nullableHeroAdapter: JsonAdapter<Hero?> = moshi.adapter<Hero?>(Hero::class.java,
      emptySet(), "hero")

  /**
   * Both targetItems and similarItems are lists of SearchResultItem, so both go through this one
   * adapter.
   */
  private val nullableListOfSearchResultItemAdapter: JsonAdapter<List<SearchResultItem>?> =
      moshi.adapter<List<SearchResultItem>?>(Types.newParameterizedType(List::class.java,
      SearchResultItem::class.java), emptySet(), "targetItems")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "searchDestination")

  /**
   * The boxed Integer class is used so that the adapter can take and return null; both offer
   * counts go through it.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "numberOfSimilarOffers")

  private val nullableSortingOptionsAdapter: JsonAdapter<SortingOptions?> =
      moshi.adapter<SortingOptions?>(SortingOptions::class.java, emptySet(), "sortingOptions")

  private val nullableListOfSearchResultBannerAdapter: JsonAdapter<List<SearchResultBanner>?> =
      moshi.adapter<List<SearchResultBanner>?>(Types.newParameterizedType(List::class.java,
      SearchResultBanner::class.java), emptySet(), "banners")

  /**
   * The capacity of 34 is the exact length of the result: a 21-character prefix, the 12-character
   * type name and the closing parenthesis.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SearchResult").append(')') }

  public override fun fromJson(reader: JsonReader): SearchResult {
    // A property keeps null if its key never appears. If a key is repeated in the input, the later
    // value overwrites the earlier one.
    var perspective: Perspective? = null
    var hero: Hero? = null
    var targetItems: List<SearchResultItem>? = null
    var similarItems: List<SearchResultItem>? = null
    var searchDestination: String? = null
    var numberOfSimilarOffers: Int? = null
    var numberOfTargetOffers: Int? = null
    var sortingOptions: SortingOptions? = null
    var filterToken: String? = null
    var banners: List<SearchResultBanner>? = null
    var destinationAlertToken: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the index of the matched name, or -1 when the name is not in options. An
      // unmatched name is left unread, so the -1 branch must skip both the name and its value
      // before the loop can move on.
      when (reader.selectName(options)) {
        0 -> perspective = nullablePerspectiveAdapter.fromJson(reader)
        1 -> hero = nullableHeroAdapter.fromJson(reader)
        2 -> targetItems = nullableListOfSearchResultItemAdapter.fromJson(reader)
        3 -> similarItems = nullableListOfSearchResultItemAdapter.fromJson(reader)
        4 -> searchDestination = nullableStringAdapter.fromJson(reader)
        5 -> numberOfSimilarOffers = nullableIntAdapter.fromJson(reader)
        6 -> numberOfTargetOffers = nullableIntAdapter.fromJson(reader)
        7 -> sortingOptions = nullableSortingOptionsAdapter.fromJson(reader)
        8 -> filterToken = nullableStringAdapter.fromJson(reader)
        9 -> banners = nullableListOfSearchResultBannerAdapter.fromJson(reader)
        10 -> destinationAlertToken = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Nothing is checked here: an empty object {} yields a SearchResult with all eleven properties
    // null.
    return SearchResult(
        perspective = perspective,
        hero = hero,
        targetItems = targetItems,
        similarItems = similarItems,
        searchDestination = searchDestination,
        numberOfSimilarOffers = numberOfSimilarOffers,
        numberOfTargetOffers = numberOfTargetOffers,
        sortingOptions = sortingOptions,
        filterToken = filterToken,
        banners = banners,
        destinationAlertToken = destinationAlertToken
    )
  }

  /**
   * Keys are written in the same order as options. A null property still goes to its adapter, and
   * whether its key then appears depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: SearchResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("perspective")
    nullablePerspectiveAdapter.toJson(writer, value_.perspective)
    writer.name("hero")
    nullableHeroAdapter.toJson(writer, value_.hero)
    writer.name("targetItems")
    nullableListOfSearchResultItemAdapter.toJson(writer, value_.targetItems)
    writer.name("similarItems")
    nullableListOfSearchResultItemAdapter.toJson(writer, value_.similarItems)
    writer.name("searchDestination")
    nullableStringAdapter.toJson(writer, value_.searchDestination)
    writer.name("numberOfSimilarOffers")
    nullableIntAdapter.toJson(writer, value_.numberOfSimilarOffers)
    writer.name("numberOfTargetOffers")
    nullableIntAdapter.toJson(writer, value_.numberOfTargetOffers)
    writer.name("sortingOptions")
    nullableSortingOptionsAdapter.toJson(writer, value_.sortingOptions)
    writer.name("filterToken")
    nullableStringAdapter.toJson(writer, value_.filterToken)
    writer.name("banners")
    nullableListOfSearchResultBannerAdapter.toJson(writer, value_.banners)
    writer.name("destinationAlertToken")
    nullableStringAdapter.toJson(writer, value_.destinationAlertToken)
    writer.endObject()
  }
}
