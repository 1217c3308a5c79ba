package com.bravaren.feature.map.search

import kotlinx.coroutines.delay

internal class MapSearchViewModelNewSearchJob(
    private val boundsUpdated: Boolean,
    private val viewModel: MapSearchViewModel,
) {
    suspend operator fun invoke() {
        // Waits briefly after a bounds change before searching
        if (boundsUpdated) {
            // delay is cancellable, so cancelling this job during the wait skips the search.
            delay(700L)
        }
        viewModel.searchOffers(boundsUpdated)
    }
}
