/*
 * Creates a BottomSheetViewModel with no dependencies; mainKoinModule binds it with single rather
 * than viewModel, so every requester receives the same instance.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.core.ui.BottomSheetViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BottomSheetViewModelFactory : Function2<Scope, ParametersHolder, BottomSheetViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): BottomSheetViewModel {
        return BottomSheetViewModel()
    }
}
