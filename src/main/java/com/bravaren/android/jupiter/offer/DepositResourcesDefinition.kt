/*
 * Koin definition that builds a DepositResources around the scope's Android Resources. It never
 * reads the parameters holder and returns the instance as Any.
 */
package com.bravaren.android.jupiter.offer

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.resources.DepositResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DepositResourcesDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        DepositResources(scope.get<Resources>())
}
