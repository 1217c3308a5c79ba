/*
 * A review record. createdAt, rating, reviewer and isRecommended are required; the id, text,
 * source and stay details may be null.
 */
package com.bravaren.core.domain.model.offer

import java.util.Date

data class ReviewV2(
    val id: String?,
    val createdAt: Date,
    val updatedAt: Date?,
    val rating: Float,
    val review: String?,
    val reviewer: Reviewer,
    val source: ReviewSource?,
    val companionship: String?,
    val isRecommended: Boolean,
    val orderNumberOfNights: Int?,
    val offerPackageName: String?,
    val reservationCheckinDate: Date?
)
