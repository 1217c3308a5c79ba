/*
 * Holds two preformatted strings for one row: points text and discount amount.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

data class VelocityRowUiModel(
    val pointsAmountText: String,
    val discountAmount: String,
)
