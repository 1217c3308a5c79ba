/*
 * Builds an AmenitiesGridViewModel for Koin from six values looked up in the given scope, and
 * passes them to the constructor by position. The ParametersHolder is never read, so every
 * argument, including the plain String, must already have a definition in the scope.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.offer.feature.amenities.AmenitiesGridViewModel
import com.bravaren.android.jupiter.offer.resources.AmenitiesResources
import com.bravaren.core.domain.model.offer.Amenities
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AmenitiesGridViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Each scope.get call throws if no definition of its type is registered. The String argument
     * takes whatever String the scope provides.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ViewModel =
        AmenitiesGridViewModel(
            scope.get<Amenities>(),
            scope.get<String>(),
            scope.get<HotelType>(),
            scope.get<LuxNavController>(),
            scope.get<AmenitiesResources>(),
            scope.get<AnalyticsManager>()
        )
}
