/*
 * Assembles a GiftCardRedeemModalViewModel from nine collaborators resolved out of the Koin scope:
 * gift card data and text, remote config, metadata, a bottom sheet view model, navigation,
 * snackbars, web URI building and analytics. Every invoke call performs all nine lookups and
 * returns a fresh view model.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.offer.feature.giftcards.vm.GiftCardRedeemModalViewModel
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.GiftCardsRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.resources.GiftCardsResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GiftCardRedeemModalViewModelFactory :
    Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * The BottomSheetViewModel comes from the scope like any other dependency, so this view model
     * gets whichever instance the scope hands out. Whether that instance is shared with other
     * screens depends on how that type is defined.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return GiftCardRedeemModalViewModel(
            giftCardsRepository = scope.get<GiftCardsRepository>(),
            giftCardsResources = scope.get<GiftCardsResources>(),
            configRepository = scope.get<ConfigRepository>(),
            metadataRepository = scope.get<MetadataRepository>(),
            bottomSheetViewModel = scope.get<BottomSheetViewModel>(),
            luxNavController = scope.get<LuxNavController>(),
            snackbarProvider = scope.get<SnackbarProvider>(),
            webUriBuilder = scope.get<WebUriBuilder>(),
            analyticsManager = scope.get<AnalyticsManager>()
        )
    }
}
