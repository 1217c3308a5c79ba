/*
 * Supplies Koin with an OfferOccupancyViewModel built from just two resolved dependencies: offer
 * resources and the occupancy save helper.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.availability.OfferOccupancyViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OfferOccupancyViewModelDefinition : Function2<Scope, ParametersHolder, OfferOccupancyViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): OfferOccupancyViewModel {
        // The parameters are unused, so callers cannot pass per-screen values into this view model
        // through Koin.
        return OfferOccupancyViewModel(
            offerResources = scope.get(),
            occupancySaveViewHelper = scope.get(),
        )
    }
}
