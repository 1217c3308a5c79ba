/*
 * Wraps each downstream collector so that the source flow of booking UI models reaches it as
 * deposit-payment flags.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted [BookingUiModel] to its [BookingUiModel.isDepositPayment] flag.
 */
class DepositPaymentFlow(private val source: Flow<BookingUiModel>) : Flow<Boolean> {

    /**
     * Each collect call starts its own collection of the source.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(DepositPaymentFlowCollector(collector))
    }
}
