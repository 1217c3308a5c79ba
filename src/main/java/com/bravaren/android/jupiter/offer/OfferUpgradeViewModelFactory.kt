/*
 * Builds OfferUpgradeViewModel for Koin from thirteen dependencies resolved in the calling scope,
 * the widest set among these factories. Besides repositories for authentication, booking,
 * metadata, offers and remote config, it takes PriceBlockResources rather than a PriceBlockMapper.
 * It also asks the scope for a SelectFlightsViewModel as an ordinary dependency. That nested
 * request runs whatever definition the scope holds for SelectFlightsViewModel, so that
 * definition's own dependencies must resolve before this view model can exist.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.feature.availability.OfferUpgradeViewModel
import com.bravaren.android.jupiter.offer.feature.availability.SelectFlightsViewModel
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.resources.PriceBlockResources
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * A stateless singleton shaped as a Koin definition; each call produces a new upgrade view model.
 */
internal object OfferUpgradeViewModelFactory: Function2<Scope, ParametersHolder, OfferUpgradeViewModel> {

    override fun invoke(scope: Scope, it: ParametersHolder): OfferUpgradeViewModel {
        // If the SelectFlightsViewModel definition is backed by SelectFlightsViewModelFactory,
        // resolving it here also needs WebUriBuilder and BookingRepository in the scope, on top of
        // the types listed below.
        return OfferUpgradeViewModel(
            analyticsManager = scope.get<AnalyticsManager>(),
            authenticationRepository = scope.get<AuthenticationRepository>(),
            bookingRepository = scope.get<BookingRepository>(),
            configRepository = scope.get<ConfigRepository>(),
            luxNavController = scope.get<LuxNavController>(),
            metadataRepository = scope.get<MetadataRepository>(),
            moshi = scope.get<Moshi>(),
            offerRepository = scope.get<OfferRepository>(),
            offerResources = scope.get<OfferResources>(),
            offerTriggerHolder = scope.get<OfferTriggerHolder>(),
            priceBlockResources = scope.get<PriceBlockResources>(),
            selectFlightsViewModel = scope.get<SelectFlightsViewModel>(),
            tagsMapper = scope.get<OfferTagsRowMapper>()
        )
    }
}
