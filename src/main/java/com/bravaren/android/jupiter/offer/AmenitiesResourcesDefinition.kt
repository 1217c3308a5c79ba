/*
 * Koin definition that wraps the scope's Android Resources in a new AmenitiesResources and returns
 * it typed as Any. It ignores the parameters holder.
 */
package com.bravaren.android.jupiter.offer

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.resources.AmenitiesResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AmenitiesResourcesDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        AmenitiesResources(scope.get<Resources>())
}
