/*
 * When invokeSuspend runs, it emits null through the wrapped searchOffers4 instance.
 */
package com.bravaren.feature.map.search

internal class MapSearchViewModelSearchOffers4EmitContinuation(
    private val searchOffers4: MapSearchViewModelSearchOffers4,
) {
    suspend fun invokeSuspend() {
        searchOffers4.emit(null)
    }
}
