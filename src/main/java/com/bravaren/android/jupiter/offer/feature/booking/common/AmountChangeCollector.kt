/*
 * Recomputes due-now and deposit on the booking view model whenever an amount arrives, ignoring
 * the amount itself.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import kotlinx.coroutines.flow.FlowCollector

internal class AmountChangeCollector(
    private val viewModel: BookingViewModel<*, *>
) : FlowCollector<Double> {

    override suspend fun emit(amount: Double) {
        viewModel.updateDueNow()
        viewModel.updateDeposit()
    }
}
