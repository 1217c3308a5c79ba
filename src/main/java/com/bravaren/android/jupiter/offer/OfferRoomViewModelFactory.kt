/*
 * Assembles OfferRoomViewModel for Koin from eleven dependencies resolved in the calling scope.
 * They are the analytics manager and holders, deposit and offer resources, the navigation
 * controller, the metadata, offer and user profile repositories, and the price and tag mappers.
 * The OfferTagsRowMapper goes in under the parameter name tagsRowMapper, not the
 * offerTagsRowMapper name used by the package factories. Each invocation creates a separate view
 * model instance.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.feature.availability.OfferRoomViewModel
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Matches Koin's definition signature, so the object itself can be handed to a module declaration.
 */
internal object OfferRoomViewModelFactory: Function2<Scope, ParametersHolder, OfferRoomViewModel> {

    override fun invoke(scope: Scope, it: ParametersHolder): OfferRoomViewModel {
        // Arguments are named and listed alphabetically; reordering them changes only the order in
        // which scope.get is attempted, not what the constructor receives.
        return OfferRoomViewModel(
            analyticsManager = scope.get<AnalyticsManager>(),
            depositResources = scope.get<DepositResources>(),
            luxNavController = scope.get<LuxNavController>(),
            metadataRepository = scope.get<MetadataRepository>(),
            offerHolder = scope.get<OfferHolder>(),
            offerRepository = scope.get<OfferRepository>(),
            offerResources = scope.get<OfferResources>(),
            offerTriggerHolder = scope.get<OfferTriggerHolder>(),
            priceBlockMapper = scope.get<PriceBlockMapper>(),
            tagsRowMapper = scope.get<OfferTagsRowMapper>(),
            userProfileRepository = scope.get<UserProfileRepository>()
        )
    }
}
