/*
 * Carries the display data for one recommended offer, with optional price and rating models and a
 * no-argument click callback.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import com.bravaren.android.jupiter.offer.ui.OfferRatingLabelUiModel
import com.bravaren.core.components.price.PriceBlockUiModel
import com.bravaren.core.domain.model.Media
import com.bravaren.core.domain.model.offer.HotelType

/**
 * Data-class equality compares offerClicked by reference, so a new lambda instance makes otherwise
 * identical models unequal.
 */
data class RecommendationOfferUiModel(
    val offerId: String,
    val offerClicked: () -> Unit,
    val name: String,
    val location: String,
    val type: HotelType,
    val image: Media,
    val priceUiModel: PriceBlockUiModel?,
    val ratingUiModel: OfferRatingLabelUiModel?,
)
