/*
 * Builds the buy-now-book-later duration view model from the Koin scope, resolving its navigation
 * argument and six services one at a time by type. Named arguments keep this mapping independent
 * of the constructor's parameter order.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.offer.feature.booking.bnbl.BNBLDurationViewModel
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BNBLDurationViewModelDefinition : (Scope, ParametersHolder) -> BNBLDurationViewModel {
    /**
     * Returns the concrete view model type, so Koin registers the definition under that type.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): BNBLDurationViewModel {

        // The navigation Param is taken from the scope like any service, not from params. A Param
        // definition must therefore be reachable from this scope when the view model is created,
        // or scope.get throws.
        return BNBLDurationViewModel(
            param = scope.get<NavigationDestination.BuyNowBookLater.Param>(),
            analyticsManager = scope.get<AnalyticsManager>(),
            depositResources = scope.get<DepositResources>(),
            luxNavController = scope.get<LuxNavController>(),
            offerHolder = scope.get<OfferHolder>(),
            offerRepository = scope.get<OfferRepository>(),
            offerResources = scope.get<OfferResources>()
        )
    }
}
