/*
 * Declares the payment contract for a booking: a remaining amount, observable applied-Velocity and
 * deposit-selection state, and callbacks to apply or remove Velocity.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import com.bravaren.core.domain.model.booking.VelocityMember
import kotlinx.coroutines.flow.StateFlow

interface BookingPaymentListener {
    val amountLeftToPay: Double
    /**
     * As a StateFlow, it always holds a current value and emits each change to collectors.
     */
    val appliedVelocityAmount: StateFlow<Double>

    fun onVelocityApplied(member: VelocityMember, amount: Double, points: Int)
    fun onVelocityRemoved()

    val isDepositPaymentSelected: StateFlow<Boolean>
}
