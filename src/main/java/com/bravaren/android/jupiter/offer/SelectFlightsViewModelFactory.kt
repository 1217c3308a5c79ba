/*
 * Creates SelectFlightsViewModel for Koin from a WebUriBuilder, the navigation controller, the
 * analytics manager and the booking repository, all resolved in the calling scope.
 * OfferUpgradeViewModelFactory requests a SelectFlightsViewModel from its scope. When this factory
 * backs that definition, these four dependencies become requirements of the upgrade view model
 * too.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.offer.feature.availability.SelectFlightsViewModel
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SelectFlightsViewModelFactory : Function2<Scope, ParametersHolder, SelectFlightsViewModel> {

    override fun invoke(
        scope: Scope,
        it: ParametersHolder,
    ): SelectFlightsViewModel {
        // Each call returns a new instance; any sharing between callers can only come from how the
        // definition is registered.
        return SelectFlightsViewModel(
            webUriBuilder = scope.get<WebUriBuilder>(),
            luxNavController = scope.get<LuxNavController>(),
            analyticsManager = scope.get<AnalyticsManager>(),
            bookingRepository = scope.get<BookingRepository>()
        )
    }
}
