/*
 * Creates a CountryPickerScreenViewModel from four scope lookups: navigation, metadata, local user
 * data storage and analytics. The Function2 shape matches Koin's definition signature, so this
 * class can stand in for a lambda.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.app.feature.account.profile.CountryPickerScreenViewModel
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CountryPickerScreenViewModelFactory : Function2<Scope, ParametersHolder, CountryPickerScreenViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): CountryPickerScreenViewModel {
    // Kotlin evaluates these lookups left to right, so the first unresolved type is the one that
    // fails.
    return CountryPickerScreenViewModel(
      scope.get<LuxNavController>(),
      scope.get<MetadataRepository>(),
      scope.get<LocalUserDataStorage>(),
      scope.get<AnalyticsManager>(),
    )
  }
}
