/*
 * Creates a DurationPickerViewModel from three dependencies resolved by type in the given Koin
 * scope.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.ui.select.DurationPickerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DurationPickerViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * The range passed as checkedInRange is whatever CalendarRange the scope resolves by type,
     * with no qualifier. The scope must be able to supply one, or construction fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel =
        DurationPickerViewModel(
            checkedInRange = scope.get<CalendarRange>(),
            commonResources = scope.get<CommonResources>(),
            snackbarProvider = scope.get<SnackbarProvider>()
        )
}
