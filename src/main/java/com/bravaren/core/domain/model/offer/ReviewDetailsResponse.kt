/*
 * Wraps a list of ReviewV2 entries as a single response value.
 */
package com.bravaren.core.domain.model.offer

data class ReviewDetailsResponse(
    val reviews: List<ReviewV2>
)
