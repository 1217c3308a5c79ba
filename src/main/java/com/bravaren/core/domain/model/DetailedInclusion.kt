package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

/**
 * JSON must hold name; isHighlighted and isBonus default to false, and other fields may be null.
 */
@JsonClass(generateAdapter = true)
data class DetailedInclusion(
    val name: String,
    val icon: String?,
    val isHighlighted: Boolean = false,
    val isBonus: Boolean = false,
    val sortOrder: Int? = null,
    val subscriberTier: User.SubscriberTier? = null
)
