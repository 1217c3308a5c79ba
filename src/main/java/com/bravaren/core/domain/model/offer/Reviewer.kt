/*
 * Plain value type for a reviewer: a name, plus a country and review and order counts that may be
 * absent.
 */
package com.bravaren.core.domain.model.offer

data class Reviewer(
    val name: String,
    val country: String?,
    val userReviewsCount: Int?,
    val userOrdersCount: Int?,
)
