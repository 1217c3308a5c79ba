/*
 * Koin definition that constructs VelocityPointsSelectionResources from the Resources registered
 * in the scope. It does not read the parameters holder and returns the instance as Any.
 */
package com.bravaren.android.jupiter.offer

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.feature.partnership.velocity.VelocityPointsSelectionResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class VelocityPointsSelectionResourcesDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        VelocityPointsSelectionResources(scope.get<Resources>())
}
