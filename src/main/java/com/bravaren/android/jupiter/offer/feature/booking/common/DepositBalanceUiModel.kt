/*
 * Carries the deposit balance amount, date, service fee and fee overlay text, all as strings.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

data class DepositBalanceUiModel(
    val depositBalanceAmount: String,
    val depositBalanceDate: String,
    val depositServiceFeeAmount: String,
    val serviceFeeOverlayDescriptionText: String,
)
