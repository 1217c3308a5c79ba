/*
 * Waits six seconds and then emits null on the view model's noOffers flow.
 */
package com.bravaren.feature.map.search

import kotlinx.coroutines.delay

internal class MapSearchViewModelNoOffersDelay(
    private val viewModel: MapSearchViewModel,
) {
    suspend operator fun invoke() {
        // If the calling coroutine is cancelled during this wait, the emit below does not happen.
        delay(6000)
        viewModel.noOffers.emit(null)
    }
}
