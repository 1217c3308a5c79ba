/*
 * Creates an AmenitiesModalViewModel for Koin, taking each of its three constructor arguments from
 * the scope by type.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.offer.feature.amenities.AmenitiesModalViewModel
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.ui.navigation.LuxNavController


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AmenitiesModalViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, handle: ParametersHolder): ViewModel {
        // The String is looked up by type with no qualifier, so the view model receives whichever
        // unqualified String definition the scope holds, and get throws when there is none.
        return AmenitiesModalViewModel(
            scope.get<String>(),
            scope.get<LuxNavController>(),
            scope.get<OfferResources>(),
        )
    }
}
