/*
 * Request body for listing offers, serialized by Moshi; the offers filter defaults to null and
 * nested pagination defaults on.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Pagination
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListingOfferPostBody(
    val region: String,
    val flightOrigin: String?,
    val brand: String?,
    val pagination: Pagination?,
    val offers: List<OfferFilter>? = null,
    val useNestedPagination: Boolean = true
)
