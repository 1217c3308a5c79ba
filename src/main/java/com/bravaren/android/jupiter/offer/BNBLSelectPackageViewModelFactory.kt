/*
 * Builds a BNBLSelectPackageViewModel for Koin by pulling each of its seven constructor
 * dependencies out of the scope that runs the definition. Each call to invoke constructs a new
 * view model. How often Koin calls it depends on how the definition is registered, and the factory
 * object itself keeps no state between calls.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.offer.feature.booking.bnbl.BNBLSelectPackageViewModel
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing Function2 with Scope as its first parameter gives this object the shape of a Koin
 * definition lambda, so it can be passed wherever one is expected.
 */
internal object BNBLSelectPackageViewModelFactory: Function2<Scope, ParametersHolder, BNBLSelectPackageViewModel> {

    override fun invoke(scope: Scope, it: ParametersHolder): BNBLSelectPackageViewModel {
        // Each scope.get throws if the scope has no definition for that type, so the view model is
        // built only when all seven resolve.
        return BNBLSelectPackageViewModel(
            offerResources = scope.get<OfferResources>(),
            depositResources = scope.get<DepositResources>(),
            priceBlockMapper = scope.get<PriceBlockMapper>(),
            offerTagsRowMapper = scope.get<OfferTagsRowMapper>(),
            userProfileRepository = scope.get<UserProfileRepository>(),
            luxNavController = scope.get<LuxNavController>(),
            analyticsManager = scope.get<AnalyticsManager>()
        )
    }
}
