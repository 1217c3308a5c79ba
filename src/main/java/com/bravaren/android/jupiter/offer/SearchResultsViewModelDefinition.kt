/*
 * Koin definition for the search results view model, which takes fourteen dependencies, each
 * resolved from scope by constructor parameter type.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.search.vm.SearchResultsViewModel
import org.koin.core.definition.Definition

/**
 * initialParams is fetched like any other dependency, so an object of its type must be resolvable
 * when the view model is created, otherwise get() throws.
 */
val SearchResultsViewModelDefinition: Definition<SearchResultsViewModel> =
    {
        SearchResultsViewModel(
            initialParams = get(),
            analyticsManager = get(),
            localUserDataStorage = get(),
            luxNavController = get(),
            metadataRepository = get(),
            moshi = get(),
            offerTileHandler = get(),
            reviewsTriggerHolder = get(),
            searchRepository = get(),
            searchResources = get(),
            sessionDataStorage = get(),
            snowplowRepository = get(),
            travelPreferenceRepository = get(),
            userProfileRepository = get(),
        )
    }
