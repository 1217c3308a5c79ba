/*
 * Assembles the recently viewed listing view model by resolving ten constructor arguments from the
 * Koin scope. These are metadata and user profile repositories, analytics and its offer and
 * reviews trigger holders, navigation, offer repository and resources, and two
 * RecentOffersRepository slots. Nothing is taken from the parameter holder.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.domain.ReviewsTriggerHolder
import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.offer.feature.listing.RecentlyViewedListingViewModel
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RecentlyViewedListingViewModelInitializer : (Scope, ParametersHolder) -> ViewModel {
    /**
     * params is ignored, so a caller cannot inject a different repository for a single call.
     * Changing what this screen receives means changing the scope's definitions.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // recentOffersRepository and recentlyRepository are both resolved from the same
        // unqualified RecentOffersRepository definition, so they can't be given different
        // implementations here. Whether they share one instance depends on how that definition is
        // declared.
        return RecentlyViewedListingViewModel(
            metadataRepository = scope.get<MetadataRepository>(),
            userProfileRepository = scope.get<UserProfileRepository>(),
            analyticsManager = scope.get<AnalyticsManager>(),
            luxNavController = scope.get<LuxNavController>(),
            offerRepository = scope.get<OfferRepository>(),
            offerResources = scope.get<OfferResources>(),
            offerTriggerHolder = scope.get<OfferTriggerHolder>(),
            recentOffersRepository = scope.get<RecentOffersRepository>(),
            recentlyRepository = scope.get<RecentOffersRepository>(),
            reviewsTriggerHolder = scope.get<ReviewsTriggerHolder>()
        )
    }
}
