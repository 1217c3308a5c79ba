/*
 * Holds what the promotion banner shows: its formatted description and two click callbacks, each
 * given the offer id.
 */
package com.bravaren.android.jupiter.offer.feature.promotion

import androidx.compose.ui.text.AnnotatedString

data class OfferPromotionBannerUiModel(
    val description: AnnotatedString,
    val onClickViewDetails: (offerId: String) -> Unit,
    val onClickChangeDates: (offerId: String) -> Unit
)
