/*
 * Creates a WelcomeSlidesViewModel from the authentication repository, local user data storage and
 * analytics manager found in the Koin scope. The parameters argument is unused.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.app.feature.slides.WelcomeSlidesViewModel
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class WelcomeSlidesViewModelFactory : Function2<Scope, ParametersHolder, WelcomeSlidesViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): WelcomeSlidesViewModel {
    // Arguments are passed by position, so their order must match the constructor.
    return WelcomeSlidesViewModel(
      scope.get<AuthenticationRepository>(),
      scope.get<LocalUserDataStorage>(),
      scope.get<AnalyticsManager>(),
    )
  }
}
