package com.bravaren.feature

import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.feature.insurance.InsuranceMapper
import com.bravaren.feature.insurance.InsuranceViewModel
import com.bravaren.feature.protection.RefundProtectViewModel
import com.bravaren.feature.traveller.TravellerDetailsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Insurance and refund protection in checkout. The booking view model resolves InsuranceViewModel
 * from its own Koin scope (typed String, named by its scope id), so each booking gets its own one.
 */
val insuranceKoinModule: Module = module {
    factory { InsuranceResources(get()) }
    factory { InsuranceMapper(get()) }

    scope<String> {
        scoped {
            InsuranceViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get())
        }
    }

    viewModel { (param: NavigationDestination.RefundProtect.NavModel) ->
        RefundProtectViewModel(get(), get(), get(), param, get(), get(), get())
    }
    viewModel { (param: NavigationDestination.TravellerDetails.TravellersNavModel) ->
        TravellerDetailsViewModel(param, get(), get())
    }
}
