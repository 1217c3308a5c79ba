/*
 * Binds PaymentMethodProcessor to PaymentMethodProcessorImpl, resolving six dependencies from the
 * scope. PaymentProcessorDefinition asks the scope for this interface, so a binding using this
 * definition must be loaded before any PaymentProcessor is resolved.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PaymentMethodProcessorDefinition : Function2<Scope, ParametersHolder, PaymentMethodProcessor> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): PaymentMethodProcessor {
        // Arguments are resolved in written order, and the first unbound type stops construction
        // with a Koin error.
        return PaymentMethodProcessorImpl(
            ioDispatcher = scope.get(),
            stripeProvider = scope.get(),
            localUserDataStorage = scope.get(),
            bookingRepository = scope.get(),
            metadataRepository = scope.get(),
            userProfileRepository = scope.get(),
        )
    }
}
