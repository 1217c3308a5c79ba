/*
 * Identifies one property and its provider, plus the page of reviews being asked for.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Pagination

data class ReviewDetailsRequest(
    val propertyId: String,
    val propertyProvider: String,
    val pagination: Pagination,
)
