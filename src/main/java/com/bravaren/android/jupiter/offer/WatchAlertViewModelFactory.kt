/*
 * Builds a WatchAlertViewModel for Koin from twelve dependencies taken from the scope by type.
 * Besides repositories and resource holders, it receives a BottomSheetViewModel, a
 * WatchlistDestination, the watchlist notification and onboarding controllers, a snackbar provider
 * and a Moshi instance.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchAlertViewModel
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistNotificationController
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistOnboardingController
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistResources
import com.bravaren.core.domain.model.watchlist.WatchlistDestination
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.squareup.moshi.Moshi


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Has the (Scope, ParametersHolder) -> ViewModel shape Koin expects of a definition block.
 */
class WatchAlertViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Every call constructs a new WatchAlertViewModel, and only the resolved dependencies can be
     * shared between calls.
     */
    override fun invoke(scope: Scope, handle: ParametersHolder): ViewModel {
        // BottomSheetViewModel and WatchlistDestination are resolved from the same scope as the
        // services. Both need definitions reachable from it when this runs, because a missing one
        // makes get throw before construction.
        return WatchAlertViewModel(
            scope.get<AnalyticsManager>(),
            scope.get<BottomSheetViewModel>(),
            scope.get<CommunicationRepository>(),
            scope.get<WatchlistDestination>(),
            scope.get<LocalUserDataStorage>(),
            scope.get<LuxNavController>(),
            scope.get<Moshi>(),
            scope.get<SnackbarProvider>(),
            scope.get<TravelPreferenceRepository>(),
            scope.get<WatchlistNotificationController>(),
            scope.get<WatchlistOnboardingController>(),
            scope.get<WatchlistResources>(),
        )
    }
}
