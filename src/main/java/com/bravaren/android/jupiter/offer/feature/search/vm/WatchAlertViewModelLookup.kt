/*
 * Acts as a function that returns a WatchAlertViewModel for the initial search term, or null
 * without one. Each call finds or creates the Koin scope keyed by the results view model's scope
 * id. It then resolves the watch alert view model there with a WatchlistDestination built from the
 * term's id and name.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import com.bravaren.android.jupiter.offer.feature.watchlist.WatchAlertViewModel
import com.bravaren.core.domain.model.watchlist.WatchlistDestination
import com.bravaren.core.ui.navigation.NavigationDestination
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier

private class WatchAlertViewModelLookup(
    private val initialParams: NavigationDestination.MainScreen.Search.ResultListingParam,
    private val viewModel: SearchResultsViewModel
) : () -> WatchAlertViewModel? {
    override fun invoke(): WatchAlertViewModel? {
        // A null searchTerm short-circuits the lookup, so no scope is created.
        return initialParams.searchTerm?.let { searchTerm ->
            val scopeId = viewModel.getScopeId()
            val koin = GlobalContext.get()
            // Reuse the view model's Koin scope, creating it on first use
            val scope = koin.getScopeOrNull(scopeId)
                ?: koin.createScope(scopeId, TypeQualifier(String::class))
            scope.get<WatchAlertViewModel>(WatchAlertViewModel::class, null) {
                parametersOf(
                    WatchlistDestination(
                        id = searchTerm.id,
                        name = searchTerm.name
                    )
                )
            }
        }
    }
}
