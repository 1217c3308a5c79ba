/*
 * Provides SelectDepartureModalViewModel to Koin, taking the metadata repository, local user data
 * storage, navigation controller and analytics manager from the calling scope. It needs exactly
 * the same four dependencies as SelectDeparturePageViewModelFactory, so a scope that serves one
 * can serve the other.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.offer.feature.airport.SelectDepartureModalViewModel
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each invocation builds a new modal view model; get throws if any of the four types is absent
 * from the scope.
 */
internal object SelectDepartureModalViewModelFactory : Function2<Scope, ParametersHolder, SelectDepartureModalViewModel> {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder,
    ): SelectDepartureModalViewModel = SelectDepartureModalViewModel(
        metadataRepository = scope.get<MetadataRepository>(),
        localUserDataStorage = scope.get<LocalUserDataStorage>(),
        luxNavController = scope.get<LuxNavController>(),
        analyticsManager = scope.get<AnalyticsManager>()
    )
}
