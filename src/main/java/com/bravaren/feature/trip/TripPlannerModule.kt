/*
 * Registers the trip feature's Koin bindings: one app-wide TripHelper, a TripResources built from
 * the Android context, and three view models whose constructor arguments Koin resolves from this
 * graph.
 */
package com.bravaren.feature.trip

import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.feature.trip.helper.TripHelperViewModel
import com.bravaren.feature.trip.ui.TripAddViewModel
import com.bravaren.feature.trip.ui.TripListViewModel
import com.bravaren.feature.trip.ui.TripPlannerViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

val tripPlannerKoinModule = module {
    // Bound under the TripHelper type only, so injection must ask for TripHelper, not
    // TripHelperViewModel.
    single<TripHelper> {
        TripHelperViewModel(
            authenticationRepository = get(),
            luxNavController = get(),
            moshi = get(),
            resources = get(),
            snackbarProvider = get(),
            tripsRepository = get(),
            webUriBuilder = get()
        )
    }

    single { TripResources(androidContext().resources) }

    // viewModelOf fills every constructor parameter via get(), so each parameter type needs a
    // registered definition.
    viewModelOf(::TripAddViewModel)

    viewModelOf(::TripListViewModel)

    viewModelOf(::TripPlannerViewModel)
}
