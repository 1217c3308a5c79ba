/*
 * Holds banner text, call-to-action text and an attached deposit info overlay.
 */
package com.bravaren.android.jupiter.offer.feature.deposit

data class OfferDepositBannerUiModel(
    val text: String,
    val callToActionText: String,
    val infoOverlay: OfferDepositInfoUiModel,
)
