/*
 * Pairs a title with deposit info sections, the overlay content used by the banner and label
 * models.
 */
package com.bravaren.android.jupiter.offer.feature.deposit

import com.bravaren.android.jupiter.offer.feature.booking.common.DepositInfoSection

data class OfferDepositInfoUiModel(
    val title: String,
    val sections: List<DepositInfoSection>,
)
