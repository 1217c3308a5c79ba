/*
 * Assembles an ExplorePageViewModel from user profile, metadata, layout and travel preference
 * repositories, each fetched from the Koin scope handed to invoke.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.explore.ExplorePageViewModel
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExplorePageViewModelFactory : Function2<Scope, ParametersHolder, ExplorePageViewModel> {
  /**
   * Runtime parameters are ignored. Adding a constructor parameter means adding a matching
   * scope.get call here.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): ExplorePageViewModel {
    return ExplorePageViewModel(
      scope.get<UserProfileRepository>(),
      scope.get<MetadataRepository>(),
      scope.get<LayoutRepository>(),
      scope.get<TravelPreferenceRepository>(),
    )
  }
}
