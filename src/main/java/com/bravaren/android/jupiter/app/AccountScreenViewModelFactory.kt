/*
 * Builds an AccountScreenViewModel for Koin by resolving its four repositories from the scope
 * passed to invoke. The ParametersHolder is accepted to fit Koin's definition shape but is never
 * read.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.account.storage.AccountScreenViewModel
import com.bravaren.android.jupiter.base.repository.AccountMenuRepository
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AccountScreenViewModelFactory : Function2<Scope, ParametersHolder, AccountScreenViewModel> {
  /**
   * Arguments are positional, so their order must follow the constructor's parameters.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): AccountScreenViewModel {
    return AccountScreenViewModel(
      scope.get<MetadataRepository>(),
      scope.get<AccountMenuRepository>(),
      scope.get<AuthenticationRepository>(),
      scope.get<UserProfileRepository>(),
    )
  }
}
