/*
 * Describes a fee summary for one offer, with a headline label and value plus a list of itemised
 * rows.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.domain.model.offer.HotelType

data class PaymentFeeUiModel(
    val offerId: String,
    val offerType: HotelType,
    val label: String,
    val value: String,
    val items: List<PaymentFeeItem>,
){
    /**
     * A null icon means the row has none.
     */
    data class PaymentFeeItem(
        val icon: Int?,
        val label: String,
        val value: String,
    )
}
