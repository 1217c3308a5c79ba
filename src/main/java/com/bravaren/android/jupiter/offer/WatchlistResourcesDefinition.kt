/*
 * Koin definition that builds a WatchlistResources from the Resources resolved in the scope. The
 * parameters holder goes unused, and the result is typed as Any.
 */
package com.bravaren.android.jupiter.offer

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class WatchlistResourcesDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        WatchlistResources(scope.get<Resources>())
}
