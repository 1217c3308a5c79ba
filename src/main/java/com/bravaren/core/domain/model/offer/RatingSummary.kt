/*
 * Holds a rating value, its count, a label and an optional review source.
 */
package com.bravaren.core.domain.model.offer

data class RatingSummary(
    val rating: Float,
    val total: Int,
    val ratingLabel: String,
    val source: ReviewSource?
)
