/*
 * Wraps an OfferBanner as a search result item whose id and content type are the same for every
 * instance.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.search.OfferBanner

data class BestOfBanner(
    val content: OfferBanner
): SearchResultItem {
    override val itemId: String = "search_item_best_of_banner"
    override val itemContentType: String = "best_banner"
}
