/*
 * Constructs a FinePrintModalViewModel over the offer and metadata repositories and the navigation
 * controller, each looked up in the Koin scope.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.ui.FinePrintModalViewModel
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FinePrintModalViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Each scope.get runs in argument order. If any type has no definition, Koin throws and no
     * view model is made.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel =
        FinePrintModalViewModel(
            offerRepository = scope.get<OfferRepository>(),
            metadataRepository = scope.get<MetadataRepository>(),
            luxNavController = scope.get<LuxNavController>(),
        )
}
