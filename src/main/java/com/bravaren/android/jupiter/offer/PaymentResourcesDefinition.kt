/*
 * Koin definition that creates PaymentResources from the Resources found in the scope. It ignores
 * its parameters and returns the instance typed as Any.
 */
package com.bravaren.android.jupiter.offer

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.feature.payment.PaymentResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PaymentResourcesDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        PaymentResources(scope.get<Resources>())
}
