/*
 * Holds a list of offers with an optional hero, perspective and destination; its JSON adapter is
 * generated.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListingOfferResult(
    val offers: List<Offer>,
    val hero: Hero?,
    val perspective: Perspective?,
    val destination: TypeAheadSuggestion?
)
