/*
 * Creates a WatchlistSetupViewModel for Koin. Its first argument, the DestinationAlertSetup
 * parameter, is resolved from the scope by type, like the repositories, navigation controller,
 * resources and notification controller that follow.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistNotificationController
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistResources
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistSetupViewModel
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SearchRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class WatchlistSetupViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, handle: ParametersHolder): ViewModel {
        // Lookups run top to bottom as the arguments are evaluated, so a missing definition stops
        // construction at that point when get throws. The DestinationAlertSetup parameter type
        // must therefore be present in the scope before this factory is invoked.
        return WatchlistSetupViewModel(
            scope.get<NavigationDestination.DestinationAlertSetup.Param>(),
            scope.get<LuxNavController>(),
            scope.get<CommunicationRepository>(),
            scope.get<SearchRepository>(),
            scope.get<MetadataRepository>(),
            scope.get<TravelPreferenceRepository>(),
            scope.get<WatchlistResources>(),
            scope.get<WatchlistNotificationController>()
        )
    }
}
