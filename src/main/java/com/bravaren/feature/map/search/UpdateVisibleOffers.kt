/*
 * Rebuilds the visible marker list from all offers inside the given map bounds, sorted by hotel
 * type.
 */
package com.bravaren.feature.map.search

import com.google.android.gms.maps.model.LatLngBounds

suspend fun MapSearchViewModel.updateVisibleOffers(latLngBounds: LatLngBounds? ) {
    // Null bounds leave the visible list unchanged.
    if (latLngBounds != null) {
        val filteredList = allOffers.value.filter {
            latLngBounds.contains(it.position)
        }.sortedWith(MapSearchViewModel.HotelTypeComparator())
        visibleOffers.emit(
            MarkerUiList(filteredList, this::onSelect)
        )
    }
}
