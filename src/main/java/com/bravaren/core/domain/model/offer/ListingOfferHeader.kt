/*
 * Listing header holding an optional hero, destination and total item count.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.search.TypeAheadSuggestion

data class ListingOfferHeader(
    val hero: Hero?,
    val destination: TypeAheadSuggestion?,
    val totalItemsCount: Int?) : ListingOffer
