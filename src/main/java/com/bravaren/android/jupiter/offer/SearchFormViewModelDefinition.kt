/*
 * Koin definition for the search form view model, resolving its eight dependencies, from session
 * storage to a web URI builder, by constructor parameter type.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.search.vm.SearchFormViewModel
import org.koin.core.definition.Definition

val SearchFormViewModelDefinition: Definition<SearchFormViewModel> = {
    SearchFormViewModel(
        sessionDataStorage = get(),
        searchRepository = get(),
        travelPreferenceRepository = get(),
        metadataRepository = get(),
        luxNavController = get(),
        analyticsManager = get(),
        searchResources = get(),
        webUriBuilder = get(),
    )
}
