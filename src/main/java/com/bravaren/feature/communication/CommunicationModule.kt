/*
 * Registers the Koin definitions for the communication screens. The resources and the
 * watch-listing helper are built fresh on each request, while the country list provider is one
 * instance for the whole graph. Each screen's view model is a viewModel definition.
 * PhoneAddViewModel and WatchListingViewModel must be resolved with parametersOf holding their nav
 * model; the other view models take no definition parameters.
 */
package com.bravaren.feature.communication

import com.bravaren.core.components.phone.CountriesProvider
import com.bravaren.feature.communication.phone.add.PhoneAddNavParam
import com.bravaren.feature.communication.phone.add.PhoneAddViewModel
import com.bravaren.feature.communication.phone.picker.PhonePrefixPickerViewModel
import com.bravaren.feature.communication.resubscribe.ResubscribeViewModel
import com.bravaren.core.domain.model.watchlist.WatchListing
import com.bravaren.feature.communication.watchlist.WatchListingHelper
import com.bravaren.feature.communication.watchlist.WatchListingViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Phone number, prefix picker, resubscribe and watch-list screens. The nav models the screens pass
 * with parametersOf are taken as definition parameters.
 */
val communicationModule: Module = module {
    factory { CommunicationResources(get()) }
    // parses the country list once, on first use
    single { CountriesProvider(androidContext(), get()) }
    // A factory, so each injection gets a new helper with all seven dependencies resolved again.
    factory {
        WatchListingHelper(get(), get(), get(), get(), get(), get(), get())
    }

    // The destructured param is matched by position: it must be the first value in parametersOf.
    // The constructor takes it in fifth place.
    viewModel { (param: PhoneAddNavParam) ->
        PhoneAddViewModel(get(), get(), get(), get(), param, get(), get(), get())
    }
    // No definition parameters; every constructor argument comes from the graph.
    viewModel { PhonePrefixPickerViewModel(get(), get()) }
    viewModel { ResubscribeViewModel(get(), get(), get(), get(), get(), get()) }
    // The watch listing arrives as the first definition parameter and goes first to the
    // constructor.
    viewModel { (param: WatchListing) ->
        WatchListingViewModel(param, get(), get(), get(), get(), get())
    }
}
