/*
 * Pairs a Promotion with a flag saying whether it is active.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromotionContext(
    val isActive: Boolean,
    val promotion: Promotion,
)
