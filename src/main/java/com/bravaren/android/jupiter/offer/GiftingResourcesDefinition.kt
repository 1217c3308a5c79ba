/*
 * Koin definition that constructs GiftingResources from the Resources resolved in the scope. The
 * parameters holder goes unused, and the result is typed as Any.
 */
package com.bravaren.android.jupiter.offer

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.feature.booking.gifting.GiftingResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GiftingResourcesDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        GiftingResources(scope.get<Resources>())
}
