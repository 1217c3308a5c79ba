/*
 * Creates the popular destinations view model with its single repository resolved from the Koin
 * scope.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.feature.search.vm.PopularDestinationsViewModel
import com.bravaren.core.domain.repository.PopularDestinationsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PopularDestinationsViewModelInitializer : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): ViewModel {
        // The trailing comma is allowed syntax and changes nothing. params is never used.
        return PopularDestinationsViewModel(
            repository = scope.get<PopularDestinationsRepository>(),
        )
    }
}
