/*
 * Wires a LaunchSheetViewModel to eleven dependencies, all taken from the Koin scope passed to
 * invoke. They include another view model, BottomSheetViewModel, and the LaunchFlowCoordinator
 * that SplashScreenViewModelFactory also requests. Nothing is read from the ParametersHolder.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.app.feature.launch.LaunchFlowCoordinator
import com.bravaren.android.jupiter.app.feature.launch.LaunchSheetViewModel
import com.bravaren.core.components.phone.CountriesProvider
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MarketingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LaunchSheetViewModelFactory : Function2<Scope, ParametersHolder, LaunchSheetViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): LaunchSheetViewModel {
    // Each scope.get either returns an instance or throws, and the lookups run in argument order.
    // The constructor therefore runs only after all eleven resolve, and the list must keep the
    // constructor's positional order.
    return LaunchSheetViewModel(
      scope.get<AnalyticsManager>(),
      scope.get<BottomSheetViewModel>(),
      scope.get<CommonResources>(),
      scope.get<CommunicationRepository>(),
      scope.get<CountriesProvider>(),
      scope.get<LaunchFlowCoordinator>(),
      scope.get<LuxNavController>(),
      scope.get<MarketingRepository>(),
      scope.get<MetadataRepository>(),
      scope.get<LocalUserDataStorage>(),
      scope.get<UserProfileRepository>(),
    )
  }
}
