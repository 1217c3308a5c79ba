/*
 * Supplies OfferCalendarViewModel to Koin, resolving its eight collaborators from the calling
 * scope. These include the OfferHolder and OfferTriggerHolder analytics holders and the offer
 * repository. Arguments are passed by name, so their alphabetical order here need not match the
 * constructor's parameter order. Each invocation constructs a new view model, and the object holds
 * nothing itself.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.offer.feature.availability.OfferCalendarViewModel
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The Scope-first Function2 shape matches a Koin definition, so this object can be registered
 * directly.
 */
internal object OfferCalendarViewModelFactory : Function2<Scope, ParametersHolder, OfferCalendarViewModel> {
    /**
     * Returns the constructed model as an expression body; a missing definition for any of the
     * eight types makes get throw before construction.
     */
    override fun invoke(
        scope: Scope,
        it: ParametersHolder,
    ): OfferCalendarViewModel =
        OfferCalendarViewModel(
            analyticsManager = scope.get<AnalyticsManager>(),
            commonResources = scope.get<CommonResources>(),
            localUserDataStorage = scope.get<LocalUserDataStorage>(),
            luxNavController = scope.get<LuxNavController>(),
            offerHolder = scope.get<OfferHolder>(),
            offerRepository = scope.get<OfferRepository>(),
            offerResources = scope.get<OfferResources>(),
            offerTriggerHolder = scope.get<OfferTriggerHolder>(),
        )
}
