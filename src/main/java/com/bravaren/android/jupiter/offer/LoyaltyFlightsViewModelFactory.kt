/*
 * Builds a LoyaltyFlightsViewModel from a LoyaltyMapper, the navigation controller, an
 * OfferTriggerHolder and the LoyaltyFlights navigation Param, all resolved from the Koin scope.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyFlightsViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LoyaltyFlightsViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * The LoyaltyFlights.Param is resolved last, after the other three lookups. If the scope has
     * no such definition, Koin throws and no view model is returned.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel =
        LoyaltyFlightsViewModel(
            loyaltyMapper = scope.get<LoyaltyMapper>(),
            luxNavController = scope.get<LuxNavController>(),
            offerTriggerHolder = scope.get<OfferTriggerHolder>(),
            param = scope.get<NavigationDestination.LoyaltyFlights.Param>()
        )
}
