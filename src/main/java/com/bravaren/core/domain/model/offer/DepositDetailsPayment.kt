package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.orZero
import kotlin.ranges.coerceAtLeast

data class DepositDetailsPayment(
    val initialPayment: Double,
    val secondPayment: Double,
    val serviceFee: Double,
    val formattedDate: String?,
    val balanceChargeDaysBefore: Int,
    val depositRate: Int
) {

    /**
     * The first charge carries the whole fee and insurance.
     */
    fun calculateInitialPayment(appliedCredits: Double?, insuranceAmount: Double): Double {
        return this.initialPayment +
                calculateFee(appliedCredits) +
                insuranceAmount
    }

    /**
     * The fee is serviceFee percent of the balance after credits, floored at zero. For example,
     * 500 second payment, 100 credits and fee 2 give 400 × 0.02 = 8.0. Credits of 600 give 0.
     */
    fun calculateFee(appliedCredits: Double?) =
        ((secondPayment - appliedCredits.orZero()).coerceAtLeast(0.0)) * (serviceFee / 100)


    /**
     * Returns the total payment amount including initial payment,
     * second payment, and service fee.
     *
     * @param insuranceAmount Insurance amount to be added to the total.
     * @return The total payment amount.
     */
    fun calculateTotal(insuranceAmount: Double): Double {
        // The fee here ignores credits, so this total uses the largest possible fee.
        return this.initialPayment +
                this.secondPayment +
                calculateFee(0.0) +
                insuranceAmount
    }
}
