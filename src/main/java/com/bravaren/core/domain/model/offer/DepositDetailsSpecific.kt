/*
 * Groups deposit terms: rate, service fee, first payment, balance due date and notice range.
 */
package com.bravaren.core.domain.model.offer

import java.util.Date

data class DepositDetailsSpecific(
    val depositRate: Int,
    val serviceFee: Double,
    val balancePaymentDate: Date,
    val initialPayment: Double,
    val emailNotificationDaysBeforeRange: String
)
