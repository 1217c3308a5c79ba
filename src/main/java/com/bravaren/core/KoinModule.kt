/*
 * Registers Koin bindings for the components package: a single shared PriceBlockMapper and two
 * view models, one built by constructor injection and one from caller-supplied parameters plus
 * injected dependencies.
 */
package com.bravaren.core

import com.bravaren.core.components.loyalty.LuxPlusInfoViewModel
import com.bravaren.core.components.loyalty.LuxPlusPackageSavingViewModel
import com.bravaren.core.components.price.PriceBlockMapper
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.dsl.module

val componentsModule: Module = module {
  single {
    PriceBlockMapper(resources = get(), luxNavController = get())
  }
  viewModelOf(::LuxPlusInfoViewModel)
  // Parameters: upsell, offer id, whether to show the view-offer action
  viewModel {
    // it.get(n) reads the caller's parametersOf values by position, so callers must pass exactly
    // three values in this order or creation fails.
    LuxPlusPackageSavingViewModel(
      upsell = it.get(0),
      offerId = it.get(1),
      showViewOffer = it.get(2),
      luxNavController = get(),
      userProfileRepository = get(),
    )
  }
}
