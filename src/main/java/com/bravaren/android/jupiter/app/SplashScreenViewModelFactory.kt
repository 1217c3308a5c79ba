/*
 * Produces a SplashScreenViewModel from nine scope lookups covering metadata, remote config,
 * authentication, local and profile user data, launch coordination, Snowplow tracking, a
 * LuxBrowser and an ActivitySwitcher. LaunchSheetViewModelFactory also resolves
 * LaunchFlowCoordinator, so any sharing between those two view models comes from that type's scope
 * definition.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.launch.LaunchFlowCoordinator
import com.bravaren.android.jupiter.app.feature.splash.SplashScreenViewModel
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.ActivitySwitcher
import com.bravaren.core.ui.utils.LuxBrowser
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SplashScreenViewModelFactory : Function2<Scope, ParametersHolder, SplashScreenViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): SplashScreenViewModel {
    // The ParametersHolder is ignored, so every input must be registered in the scope before this
    // runs.
    return SplashScreenViewModel(
      scope.get<MetadataRepository>(),
      scope.get<ConfigRepository>(),
      scope.get<AuthenticationRepository>(),
      scope.get<LocalUserDataStorage>(),
      scope.get<UserProfileRepository>(),
      scope.get<LaunchFlowCoordinator>(),
      scope.get<SnowplowRepository>(),
      scope.get<LuxBrowser>(),
      scope.get<ActivitySwitcher>(),
    )
  }
}
