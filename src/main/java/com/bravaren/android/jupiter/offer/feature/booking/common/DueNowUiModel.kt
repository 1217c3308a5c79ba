/*
 * Groups the amount due now with an optional property fee and deposit balance.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

data class DueNowUiModel(
    val dueNowAmount: String,
    val propertyFeeAmount: String?,
    val depositBalanceUiModel: DepositBalanceUiModel?
)
