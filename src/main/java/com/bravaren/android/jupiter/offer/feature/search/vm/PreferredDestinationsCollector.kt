/*
 * Reacts to each emitted preferences and region pair by fetching preferred destinations for that
 * region.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import com.bravaren.core.domain.model.travelpreference.TravelPreferences

import kotlinx.coroutines.flow.FlowCollector

private class PreferredDestinationsCollector(private val viewModel: SearchResultsViewModel) : FlowCollector<Pair<TravelPreferences?, String>> {
    override suspend fun emit(value: Pair<TravelPreferences?, String>) {
        // Only the region code is used; the preferences half of the pair is ignored.
        viewModel.fetchPreferredDestinations(
            regionCode = value.second,
        )
    }
}
