/*
 * Holds an offer's prices: required inclusive and exclusive amounts plus four optional amounts,
 * mapped by Moshi.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferPrice(
    val inclusive: Double,
    val exclusive: Double,
    val taxesAndFees: Double?,
    val propertyFees: Double?,
    val value: Double?,
    val discount: Double?,
)
