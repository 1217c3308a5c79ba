/*
 * Assembles an OfferDetailsViewModel from twenty-one dependencies, each resolved by type from the
 * Koin Scope passed to invoke, and returns it as a ViewModel. Like the coordinator factory, it is
 * a two-argument Lambda and a Function2 of Scope and ParametersHolder, which is the form Koin uses
 * for definitions. Several types, such as OfferTriggerHolder, RecentOffersRepository,
 * SessionDataStorage and MetadataRepository, are also requested by the coordinator factory.
 * Whether the two objects share one instance of each therefore depends on how the scope binds
 * them.
 */
package com.bravaren.android.jupiter.layout

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.layout.viewmodel.OfferDetailsViewModel
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.LtsOfferBannerRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.OfferFirstViewTriggerRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.JsonMapper
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.resources.SearchResources
import com.bravaren.core.ui.utils.ActivityHelper

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The arity of 2 passed to Lambda matches invoke's Scope and ParametersHolder parameters.
 */
class LayoutKoinModuleOfferDetailsViewModel : Lambda<ViewModel>(2), Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Each call constructs a new OfferDetailsViewModel. The declared return type is ViewModel, so
     * callers that need the concrete class must cast it.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): ViewModel {
        // The arguments must stay in constructor order. If any of the twenty-one types is unbound,
        // Scope.get throws and the view model is never created.
        return OfferDetailsViewModel(
            scope.get(ActivityHelper::class),
            scope.get(AnalyticsManager::class),
            scope.get(AuthenticationRepository::class),
            scope.get(OfferFirstViewTriggerRepository::class),
            scope.get(JsonMapper::class),
            scope.get(LocalUserDataStorage::class),
            scope.get(LuxNavController::class),
            scope.get(MetadataRepository::class),
            scope.get(LtsOfferBannerRepository::class),
            scope.get(OfferHolder::class),
            scope.get(OfferResources::class),
            scope.get(OfferTriggerHolder::class),
            scope.get(OfferRepository::class),
            scope.get(PriceBlockMapper::class),
            scope.get(RecentOffersRepository::class),
            scope.get(SearchResources::class),
            scope.get(SessionDataStorage::class),
            scope.get(SnowplowRepository::class),
            scope.get(TripHelper::class),
            scope.get(UserProfileRepository::class),
            scope.get(WebUriBuilder::class)
        )
    }
}
