/*
 * Wraps an Offer as a search result item tagged with the Offer item type.
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.offer.Offer
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class SearchResultOffer(
    public val content: Offer
) : SearchResultItem(SearchItemType.Offer)
