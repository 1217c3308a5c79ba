/*
 * Creates OfferPackageViewModel for Koin from eleven dependencies fetched out of the given scope.
 * It shares its first seven with BNBLSelectPackageViewModelFactory. It adds the offer,
 * authentication and metadata repositories plus an instance of the Moshi JSON library. All come
 * from the same scope, so which instance each receives depends on how that scope registers the
 * type. Every call yields a new view model.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.offer.feature.availability.OfferPackageViewModel
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.mappers.OfferTagsRowMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Being a stateless object, a single instance serves every registration that refers to it.
 */
internal object OfferPackageViewModelFactory: Function2<Scope, ParametersHolder, OfferPackageViewModel> {

    override fun invoke(scope: Scope, it: ParametersHolder): OfferPackageViewModel {
        // Kotlin evaluates the named arguments in the order written, so the first type missing
        // from the scope is the one reported in the exception, and nothing is constructed in that
        // case.
        return OfferPackageViewModel(
            offerResources = scope.get<OfferResources>(),
            depositResources = scope.get<DepositResources>(),
            priceBlockMapper = scope.get<PriceBlockMapper>(),
            offerTagsRowMapper = scope.get<OfferTagsRowMapper>(),
            userProfileRepository = scope.get<UserProfileRepository>(),
            luxNavController = scope.get<LuxNavController>(),
            analyticsManager = scope.get<AnalyticsManager>(),
            offerRepository = scope.get<OfferRepository>(),
            authenticationRepository = scope.get<AuthenticationRepository>(),
            metadataRepository = scope.get<MetadataRepository>(),
            moshi = scope.get<Moshi>()
        )
    }
}
