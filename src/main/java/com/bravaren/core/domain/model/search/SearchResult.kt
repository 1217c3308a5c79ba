/*
 * Holds one parsed search response, with a Moshi-generated adapter, and derives flat offer lists
 * from its mixed item lists.
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.offer.Hero
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.Perspective
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchResult(
    val perspective: Perspective?,
    val hero: Hero?,
    val targetItems: List<SearchResultItem>?,
    val similarItems: List<SearchResultItem>?,
    val searchDestination: String?,
    val numberOfSimilarOffers: Int?,
    val numberOfTargetOffers: Int?,
    val sortingOptions: SortingOptions?,
    val filterToken: String?,
    val banners: List<SearchResultBanner>?,
    val destinationAlertToken: String?,
) {
    /**
     * Keeps only SearchResultOffer and SearchResultHiddenOffer items and unwraps each one's
     * content, dropping other item kinds; null targetItems gives null and an empty list gives an
     * empty list. Computed once at construction.
     */
    val target: List<Offer>? = targetItems
        ?.filter { item -> item is SearchResultOffer || item is SearchResultHiddenOffer }
        ?.map { item -> if (item is SearchResultHiddenOffer) item.content else (item as SearchResultOffer).content }

    /**
     * Same filtering and unwrapping as target, applied to similarItems.
     */
    val similar: List<Offer>? = similarItems
        ?.filter { item -> item is SearchResultOffer || item is SearchResultHiddenOffer }
        ?.map { item -> if (item is SearchResultHiddenOffer) item.content else (item as SearchResultOffer).content }
}
