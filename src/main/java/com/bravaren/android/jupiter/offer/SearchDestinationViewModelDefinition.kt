/*
 * Koin definition for the destination search view model, wiring a search repository, a metadata
 * repository and session storage resolved from scope.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.search.vm.SearchDestinationViewModel
import org.koin.core.definition.Definition

val SearchDestinationViewModelDefinition: Definition<SearchDestinationViewModel> = {
    SearchDestinationViewModel(
        searchRepo = get(),
        metadataRepository = get(),
        sessionDataStorage = get()
    )
}
