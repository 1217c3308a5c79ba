/*
 * Registers the travel preference helpers and ViewModels with Koin so they can be injected: the
 * helper classes are factories and the ViewModels use Koin's viewModel definitions, each built by
 * resolving its constructor arguments with get().
 */
package com.bravaren.feature

import com.bravaren.feature.travelpreference.AlertsViewModel
import com.bravaren.feature.travelpreference.DestinationsViewModel
import com.bravaren.feature.travelpreference.HolidayTypesViewModel
import com.bravaren.feature.travelpreference.HotelBrandsViewModel
import com.bravaren.feature.travelpreference.OccupancySaveViewHelper
import com.bravaren.feature.travelpreference.TravelOccupancyViewModel
import com.bravaren.feature.travelpreference.TravelPreferenceMapper
import com.bravaren.feature.travelpreference.TravelPreferenceResources
import com.bravaren.feature.travelpreference.TravelPreferenceViewModel
import com.bravaren.feature.travelpreference.edit.TravelEditResources
import com.bravaren.feature.travelpreference.edit.TravelEditViewModel
import com.bravaren.feature.travelpreference.prompt.CompleteTravelPreferencesMapper
import com.bravaren.feature.travelpreference.prompt.TravelPreferencePromptLabelViewModel
import com.bravaren.feature.travelpreference.prompt.TravelPreferencePromptResources
import com.bravaren.feature.travelpreference.prompt.TravelPreferencesPromptLabelResources
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin resolves definitions lazily and by type, so the order of declarations here does not matter;
 * a get() throws only when its object is requested and no loaded module defines the needed type.
 */
val travelPreferenceKoinModule: Module = module {
  // A factory builds a new instance on every injection and never caches it.
  factory { TravelEditResources(get()) }
  factory { TravelPreferenceResources(get()) }
  factory { TravelPreferenceMapper(get(), get(), get()) }
  factory { TravelPreferencePromptResources(get()) }
  factory { TravelPreferencesPromptLabelResources(get()) }
  factory { CompleteTravelPreferencesMapper(get()) }
  factory { OccupancySaveViewHelper(get(), get(), get(), get()) }
  // A viewModel definition keeps the instance in the Android ViewModel store, so an owner gets the
  // same instance across configuration changes.
  viewModel{ AlertsViewModel(get(), get()) }
  viewModel{ DestinationsViewModel(get(), get(), get(), get(), get()) }
  viewModel{ HolidayTypesViewModel(get()) }
  viewModel{ HotelBrandsViewModel(get()) }
  viewModel{ TravelOccupancyViewModel(get()) }
  // Each get() infers its type from the matching constructor parameter, so reordering parameters
  // only needs the count of get() calls kept equal.
  viewModel{ TravelPreferenceViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
  viewModel{ TravelPreferencePromptLabelViewModel(get(), get(), get(), get(), get()) }
  viewModel{ TravelEditViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
}
