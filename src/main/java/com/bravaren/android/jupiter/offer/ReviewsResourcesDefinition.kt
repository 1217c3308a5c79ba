/*
 * Koin definition that builds ReviewsResources around the scope's Android Resources. The
 * parameters holder is unused, and the result is returned as Any.
 */
package com.bravaren.android.jupiter.offer

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.resources.ReviewsResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ReviewsResourcesDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        ReviewsResources(scope.get<Resources>())
}
