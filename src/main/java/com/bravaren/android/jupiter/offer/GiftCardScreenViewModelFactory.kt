/*
 * Creates the GiftCardScreenViewModel for the gift cards destination. It takes the same
 * collaborators as the redeem modal factory, plus a SnowplowRepository and the GiftCards
 * navigation Param. All of them are resolved by type from the Koin scope on each call.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.offer.feature.giftcards.vm.GiftCardScreenViewModel
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.GiftCardsRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.resources.GiftCardsResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Has the same function shape as the other factories here, matching Koin's definition form.
 */
class GiftCardScreenViewModelFactory :
    Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * The GiftCards.Param is looked up first, so the scope must already provide one. If it cannot,
     * Koin throws before any other dependency is resolved and no view model is built.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return GiftCardScreenViewModel(
            navParam = scope.get<NavigationDestination.GiftCards.Param>(),
            giftCardsRepository = scope.get<GiftCardsRepository>(),
            giftCardsResources = scope.get<GiftCardsResources>(),
            configRepository = scope.get<ConfigRepository>(),
            metadataRepository = scope.get<MetadataRepository>(),
            bottomSheetViewModel = scope.get<BottomSheetViewModel>(),
            luxNavController = scope.get<LuxNavController>(),
            snackbarProvider = scope.get<SnackbarProvider>(),
            webUriBuilder = scope.get<WebUriBuilder>(),
            analyticsManager = scope.get<AnalyticsManager>(),
            snowplowRepository = scope.get<SnowplowRepository>()
        )
    }
}
