/*
 * Builds a GiftRecipientDetailsViewModel from the BookNowBNBL navigation Param, a GiftingUiModel,
 * gifting resources, the navigation controller and a Moshi instance, all looked up by type in the
 * Koin scope.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.feature.booking.common.GiftingUiModel
import com.bravaren.android.jupiter.offer.feature.booking.gifting.GiftRecipientDetailsViewModel
import com.bravaren.android.jupiter.offer.feature.booking.gifting.GiftingResources
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GiftRecipientDetailsViewModelFactory :
    Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Both the BookNowBNBL Param and the GiftingUiModel come from the scope by type. They must be
     * defined there before this runs, or Koin throws.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel =
        GiftRecipientDetailsViewModel(
            params = scope.get<NavigationDestination.BookNowBNBL.Param>(),
            model = scope.get<GiftingUiModel>(),
            resources = scope.get<GiftingResources>(),
            luxNavController = scope.get<LuxNavController>(),
            moshi = scope.get<Moshi>()
        )
}
