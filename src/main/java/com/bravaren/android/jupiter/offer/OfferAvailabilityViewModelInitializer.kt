/*
 * Creates an OfferAvailabilityViewModel by resolving all ten of its collaborators from the Koin
 * scope passed to invoke. These include analytics, navigation, offer and banner repositories, the
 * user profile, and the CheckAvailabilityParam navigation argument. Nothing is taken from the
 * parameter holder, so the scope alone decides which instances the view model receives.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.feature.availability.OfferAvailabilityViewModel
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.domain.repository.LtsOfferBannerRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.components.SnackbarPreference
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class OfferAvailabilityViewModelInitializer : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // The availability parameter is looked up as a scope definition rather than read from
        // params. A CheckAvailabilityParam must therefore be resolvable from this scope before the
        // screen opens, or the get throws and the view model is never built.
        return OfferAvailabilityViewModel(
            analyticsManager = scope.get<AnalyticsManager>(),
            luxNavController = scope.get<LuxNavController>(),
            offerBannerRepository = scope.get<LtsOfferBannerRepository>(),
            offerHolder = scope.get<OfferHolder>(),
            offerRepository = scope.get<OfferRepository>(),
            offerResources = scope.get<OfferResources>(),
            offerTriggerHolder = scope.get<OfferTriggerHolder>(),
            param = scope.get<NavigationDestination.OfferAvailability.CheckAvailabilityParam>(),
            snackbarPreference = scope.get<SnackbarPreference>(),
            userProfileRepository = scope.get<UserProfileRepository>()
        )
    }
}
