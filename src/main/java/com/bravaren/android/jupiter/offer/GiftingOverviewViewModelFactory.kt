/*
 * Creates a GiftingOverviewViewModel from gifting resources, the OfferHolder and the analytics
 * manager, each obtained from the Koin scope.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.offer.feature.booking.gifting.GiftingOverviewViewModel
import com.bravaren.android.jupiter.offer.feature.booking.gifting.GiftingResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GiftingOverviewViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Every call yields a new view model. The OfferHolder is not created here but is taken as the
     * scope resolves it.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel =
        GiftingOverviewViewModel(
            resources = scope.get<GiftingResources>(),
            offerHolder = scope.get<OfferHolder>(),
            analyticsManager = scope.get<AnalyticsManager>()
        )
}
