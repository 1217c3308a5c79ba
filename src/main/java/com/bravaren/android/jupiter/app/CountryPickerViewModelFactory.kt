/*
 * Creates a CountryPickerViewModel with no dependencies. Both the scope and the parameters given
 * to invoke go unused, and every call returns a fresh instance.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.account.profile.CountryPickerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CountryPickerViewModelFactory : Function2<Scope, ParametersHolder, CountryPickerViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): CountryPickerViewModel {
    return CountryPickerViewModel()
  }
}
