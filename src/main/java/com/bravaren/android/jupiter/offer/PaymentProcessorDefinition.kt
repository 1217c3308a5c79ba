/*
 * Binds PaymentProcessor to PaymentProcessorImpl, which needs booking and metadata repositories
 * plus a PaymentMethodProcessor from the same scope.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.processor.PaymentProcessor
import com.bravaren.android.jupiter.offer.processor.PaymentProcessorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PaymentProcessorDefinition : Function2<Scope, ParametersHolder, PaymentProcessor> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): PaymentProcessor {
        // Resolving paymentMethodProcessor runs that interface's own definition, so failures there
        // surface when building this processor.
        return PaymentProcessorImpl(
            bookingRepository = scope.get(),
            metadataRepository = scope.get(),
            paymentMethodProcessor = scope.get(),
        )
    }
}
