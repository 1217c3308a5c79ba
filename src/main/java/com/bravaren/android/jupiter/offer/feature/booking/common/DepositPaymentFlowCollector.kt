/*
 * Forwards only the deposit-payment flag of each booking UI model to the wrapped collector, which
 * is how DepositPaymentFlow maps its source.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import kotlinx.coroutines.flow.FlowCollector

class DepositPaymentFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<BookingUiModel> {

    override suspend fun emit(value: BookingUiModel) {
        collector.emit(value.isDepositPayment)
    }
}
