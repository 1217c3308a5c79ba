/*
 * Combines a page of offers with search counts and pagination to produce paging flags and a
 * loaded-percentage label.
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.Pagination
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.orZero

class MapSearchResult(
  val offers: List<Offer>,
  val result: SearchResult?,
  val pagination: Pagination?
) {

  private val page = pagination?.page ?: 0
  private val count = offers.size
  val totalCount = pagination?.totalItems ?: 0
  private val totalTargetOffers: Int = result?.numberOfTargetOffers.orZero()
  private val totalSimilarOffers: Int = result?.numberOfSimilarOffers.orZero()
  val sortingOptions: SortingOptions? = result?.sortingOptions
  val filterToken: String? = result?.filterToken
  val firstPage: Boolean = page == 1
  /**
   * Integer percentage of target offers loaded, for example 45 of 50 gives "(90%)"; the value is
   * capped at 99, so the label never shows 100%.
   */
  val message: String =
    if (totalTargetOffers == 0) "" else "(" + (count * 100 / totalTargetOffers).coerceAtMost(99) + "%)"

  /**
   * True once the loaded offers cover the target and similar totals; with no result both totals
   * are 0, so any list counts as the last page.
   */
  val lastPage: Boolean = count >= totalTargetOffers + totalSimilarOffers
}
