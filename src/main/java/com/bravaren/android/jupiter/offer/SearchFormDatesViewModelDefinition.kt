/*
 * Koin definition for the search form dates view model; the navigation controller and session
 * storage are looked up by type.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.search.vm.SearchFormDatesViewModel
import org.koin.core.definition.Definition

val SearchFormDatesViewModelDefinition: Definition<SearchFormDatesViewModel> = {
    SearchFormDatesViewModel(
        luxNavController = get(),
        sessionDataStorage = get()
    )
}
