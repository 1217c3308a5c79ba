/*
 * Holds the deposit section's display state as preformatted text, two boolean flags for the
 * full-payment choice and form enablement, and a deposit label model.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabelUiModel

/**
 * Only formWarningText is nullable, so null means no warning is shown; every other text field must
 * always be supplied.
 */
data class DepositUiModel(
    val fullPaymentSelected: Boolean,
    val depositFormEnabled: Boolean,
    val formWarningText: String?,
    val fullPaymentAmountText: String,
    val depositRateText: String,
    val depositDateText: String,
    val initialPaymentAmountText: String,
    val secondPaymentDateText: String,
    val secondPaymentAmountText: String,
    val depositLabelUiMode: OfferDepositLabelUiModel,
)
