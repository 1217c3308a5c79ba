/*
 * Shows the map search view for a watchlist map destination, with Koin building the view model
 * from the navigation model.
 */
package com.bravaren.feature.map.watchlist

import androidx.compose.runtime.Composable
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.map.search.MapSearchView
import org.koin.androidx.compose.getViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun WatchlistMapPage(
    param: NavigationDestination.Watchlist.MapNavModel,
    viewModel: WatchlistMapViewModel = getViewModel { parametersOf(param) },
) {
    val state = viewModel.stateFlow.collectWhenStarted().value
    // Nothing is drawn until the view model publishes a non-null state.
    state?.let {
        MapSearchView(it)
    }
}
