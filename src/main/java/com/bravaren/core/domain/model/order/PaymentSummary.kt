/*
 * Carries an order's price breakdown, totals, line items and optional promo, deposit and
 * cancellation data. It also offers quick access to its accommodation and membership items.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.offer.DepositDetails
import com.bravaren.core.domain.model.price.PriceBreakdown
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentSummary(
        val breakdown: PriceBreakdown,
        val displayInclusivePrice: Boolean,
        val total: Double,
        val dueNow: Double,
        val value: Double?,
        val discount: Double?,
        val items: List<PaymentSummaryItem>,
        val cancellationPolicy: CancellationPolicy?,
        val promo: PaymentPromo?,
        val subTotal: Double,
        val depositDetails: DepositDetails?,
        val valueSaved: Double?,
        val membershipSaved: Double?
) {
    // First item of each kind, looked up by its type string.
    val accommodationItem: PaymentSummaryItem? =
            items.firstOrNull { it.type == PaymentSummaryItem.Type.Accommodation.value }

    /**
     * Matching is by type string in list order, so a second membership item is ignored and the
     * result is null when none exists. Being body properties, neither takes part in the data class
     * equals, hashCode or copy.
     */
    val membershipItem: PaymentSummaryItem? =
            items.firstOrNull { it.type == PaymentSummaryItem.Type.Membership.value }
}
