/*
 * Koin definition object that builds a PayPalProviderImpl from the scope's Context and
 * PaymentMethodProcessor. It does not read the parameters holder.
 */
package com.bravaren.android.jupiter.offer

import android.content.Context
import com.bravaren.android.jupiter.offer.feature.booking.common.stripe.PayPalProvider
import com.bravaren.android.jupiter.offer.feature.booking.common.stripe.PayPalProviderImpl
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OfferKoinModulePayPalProviderDefinition :
    Function2<Scope, ParametersHolder, PayPalProvider> {
    /**
     * The declared return type is the PayPalProvider interface, so consumers resolve that type
     * rather than the implementation class. The internal modifier keeps this object visible only
     * within its module.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): PayPalProvider =
        PayPalProviderImpl(
            scope.get<Context>(),
            scope.get<PaymentMethodProcessor>()
        )
}
