/*
 * Wraps one offer as a search result item tagged with the HiddenOffer type.
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.offer.Offer
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchResultHiddenOffer(
    val content: Offer
) : SearchResultItem(SearchResultItem.SearchItemType.HiddenOffer) {}
