/*
 * Holds the parameters of a search request as a JSON body serialized by Moshi. Three properties
 * use different JSON keys: placeId is sent as "placeIds", roomOccupancies as "occupancy" and
 * offerTypes as "offerType".
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Pagination
import com.bravaren.core.domain.model.offer.Perspective
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Moshi codegen builds this adapter at compile time, so renaming an unannotated property changes
 * its JSON key. Callers may omit useNestedPagination (defaults to true) and bounds (defaults to
 * null).
 */
@JsonClass(generateAdapter = true)
data class SearchRequestPostBody(
    val region: String,
    val flightOrigin: String?,
    val brand: String,
    val pagination: Pagination?,
    @Json(name = "placeIds")
    val placeId: String?,
    val propertyId: String?,
    @Json(name = "occupancy")
    val roomOccupancies: List<Occupancy>?,
    val checkIn: Date?,
    val checkOut: Date?,
    val useNestedPagination: Boolean = true,
    val sortBy: String?,
    val filters: List<SearchFilter>?,
    val bounds: String? = null,
    val includePromotedOffers: Boolean,
    @Json(name = "offerType")
    val offerTypes: String?,
    val propertySubCategories: String?,
    val searchOrigin: SearchOrigin,
    val perspective: Perspective?,
    val destinationType: SearchType?,
    val searchViewMode: SearchViewMode?
)
