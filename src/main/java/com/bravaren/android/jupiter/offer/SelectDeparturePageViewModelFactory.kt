/*
 * Provides SelectDeparturePageViewModel to Koin from four dependencies resolved in the calling
 * scope: the metadata repository, local user data storage, navigation controller and analytics
 * manager. It mirrors the modal factory beside it and differs only in the view model type it
 * produces.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.offer.feature.airport.SelectDeparturePageViewModel
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * A stateless object shaped as a Koin definition; every call returns a fresh page view model, and
 * a missing dependency makes get throw first.
 */
internal object SelectDeparturePageViewModelFactory : Function2<Scope, ParametersHolder, SelectDeparturePageViewModel> {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder,
    ): SelectDeparturePageViewModel = SelectDeparturePageViewModel(
        metadataRepository = scope.get<MetadataRepository>(),
        localUserDataStorage = scope.get<LocalUserDataStorage>(),
        luxNavController = scope.get<LuxNavController>(),
        analyticsManager = scope.get<AnalyticsManager>()
    )
}
