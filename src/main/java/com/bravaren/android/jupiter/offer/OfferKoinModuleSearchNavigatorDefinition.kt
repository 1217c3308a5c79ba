/*
 * Koin definition that creates a new SearchNavigatorImpl on every invocation and returns it as
 * SearchNavigator. It reads nothing from the scope or the parameters holder.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.search.SearchNavigatorImpl
import com.bravaren.core.ui.navigation.SearchNavigator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OfferKoinModuleSearchNavigatorDefinition : Function2<Scope, ParametersHolder, SearchNavigator> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): SearchNavigator = SearchNavigatorImpl()
}
