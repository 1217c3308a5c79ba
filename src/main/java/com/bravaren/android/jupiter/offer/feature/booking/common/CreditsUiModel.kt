/*
 * Carries credit balance and applied amounts as strings, plus an applied flag.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

data class CreditsUiModel(
    val creditsBalanceAmount: String,
    val appliedCreditsAmount: String,
    val creditsApplied: Boolean,
)
