/*
 * Pairs an insurance row's amount text with its insurance payment summary item.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.core.domain.model.order.PaymentSummaryItem

/**
 * The item field is typed as PaymentSummaryItem.Insurance, so a general PaymentSummaryItem cannot
 * be stored here.
 */
data class InsuranceRowUiModel(
    val amount: String,
    val paymentSummaryItem: PaymentSummaryItem.Insurance,
)
