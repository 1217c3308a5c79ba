/*
 * Koin definition that builds a WatchlistOnboardingController backed by the LocalUserDataStorage
 * resolved from the scope. The parameters holder is not read.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.watchlist.WatchlistOnboardingController
import com.bravaren.core.domain.repository.LocalUserDataStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OfferKoinModuleWatchlistOnboardingDefinition :
    Function2<Scope, ParametersHolder, WatchlistOnboardingController> {
    /**
     * Resolution throws if the scope has no LocalUserDataStorage definition.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): WatchlistOnboardingController = WatchlistOnboardingController(
        scope.get<LocalUserDataStorage>()
    )
}
