/*
 * Holds the booking summary's display values as nullable row models and amounts already held as
 * strings, with value equality and copy from being a data class.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

/**
 * leftToPayAmount, subtotalAmount and totalAmount are non-null, so every instance carries them,
 * while every other row and amount may be null.
 */
data class BookingSummaryUiModel(
    val paymentFeeUiModel: PaymentFeeUiModel?,
    val creditsUiModel: CreditsUiModel?,
    val depositUiModel: DepositUiModel?,
    val dueNowUiModel: DueNowUiModel?,
    val luxPlusUiModel: LuxPlusUiModel?,
    val insuranceRow: InsuranceRowUiModel?,
    val velocityRowUiModel: VelocityRowUiModel?,
    val leftToPayAmount: String,
    val accommodationAmount: String?,
    val subtotalAmount: String,
    val totalAmount: String,
    val totalAmountCaption: String?,
    val savingValue: String?,
    val savingMemberValue: String?,
    val savingAppValue: String?,
    val travelBy: String?
)
