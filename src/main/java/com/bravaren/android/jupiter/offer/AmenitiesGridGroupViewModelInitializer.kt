/*
 * Builds the amenities grid view model as a function object that Koin can call with a scope and a
 * parameter holder. Both constructor arguments are resolved from the scope.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.feature.amenities.AmenitiesGridGroupViewModel
import com.bravaren.android.jupiter.offer.resources.AmenitiesResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AmenitiesGridGroupViewModelInitializer : (Scope, ParametersHolder) -> ViewModel {
    /**
     * The params argument is never read. If either type has no definition that the scope can
     * reach, resolution throws and no view model is returned.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        return AmenitiesGridGroupViewModel(
            // Koin resolves the definition by the raw List class
            amenityGroups = scope.get<List<Nothing>>(),
            amenityResources = scope.get<AmenitiesResources>()
        )
    }
}
