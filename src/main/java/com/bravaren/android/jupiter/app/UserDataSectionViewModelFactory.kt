/*
 * Constructs a UserDataSectionViewModel from the user profile, metadata and authentication
 * repositories, plus a WebUriBuilder and the LuxNavController. All five are resolved through the
 * Koin scope given to invoke.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.account.UserDataSectionViewModel
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserDataSectionViewModelFactory : Function2<Scope, ParametersHolder, UserDataSectionViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): UserDataSectionViewModel {
    // Nothing is cached here. Each invoke repeats all five lookups and returns a new view model.
    return UserDataSectionViewModel(
      scope.get<UserProfileRepository>(),
      scope.get<MetadataRepository>(),
      scope.get<AuthenticationRepository>(),
      scope.get<WebUriBuilder>(),
      scope.get<LuxNavController>(),
    )
  }
}
