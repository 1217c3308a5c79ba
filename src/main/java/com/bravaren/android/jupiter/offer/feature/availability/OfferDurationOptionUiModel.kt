/*
 * Plain data for one selectable stay length: its duration, display text, flags, currency and
 * prices, where loyaltyPrice and breakdown may be absent.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.components.price.PriceBreakdownUiModel
import com.bravaren.core.domain.model.Currency

class OfferDurationOptionUiModel(
    val duration: Int,
    val display: String,
    val bonusInclusions: Boolean,
    val promoted: Boolean,
    val currency: Currency,
    val minPrice: Double?,
    val loyaltyPrice: Double? = null,
    val breakdown: PriceBreakdownUiModel? = null
)
