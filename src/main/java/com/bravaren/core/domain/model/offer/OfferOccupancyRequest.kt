/*
 * Holds an adult count plus children and infants as integer lists, with infants optional.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferOccupancyRequest(
    val adults: Int,
    val children: List<Int>,
    val infants: List<Int>?
)
