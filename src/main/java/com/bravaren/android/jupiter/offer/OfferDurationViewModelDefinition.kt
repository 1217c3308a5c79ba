/*
 * Creates an OfferDurationViewModel from five dependencies resolved out of the Koin scope. The
 * passed parameters are ignored, so every instance is wired only from what the scope holds.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.availability.OfferDurationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OfferDurationViewModelDefinition : Function2<Scope, ParametersHolder, OfferDurationViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): OfferDurationViewModel {
        // The navigation controller is looked up like the rest, so this fails wherever that
        // controller has no binding.
        return OfferDurationViewModel(
            analyticsManager = scope.get(),
            luxNavController = scope.get(),
            offerResources = scope.get(),
            priceBlockMapper = scope.get(),
            userProfileRepository = scope.get(),
        )
    }
}
