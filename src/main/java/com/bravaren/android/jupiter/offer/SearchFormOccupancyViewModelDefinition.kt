/*
 * Koin definition for the occupancy search form view model, with its three dependencies resolved
 * by parameter type.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.search.vm.SearchFormOccupancyViewModel
import org.koin.core.definition.Definition

val SearchFormOccupancyViewModelDefinition: Definition<SearchFormOccupancyViewModel> = {
    SearchFormOccupancyViewModel(
        luxNavController = get(),
        sessionDataStorage = get(),
        occupancySaveViewHelper = get(),
    )
}
