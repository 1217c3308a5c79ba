/*
 * Koin definition that wraps the scope's Android Resources in a PartnershipResources and returns
 * it as Any. The parameters holder is never consulted.
 */
package com.bravaren.android.jupiter.offer

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.feature.partnership.PartnershipResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PartnershipResourcesDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        PartnershipResources(scope.get<Resources>())
}
