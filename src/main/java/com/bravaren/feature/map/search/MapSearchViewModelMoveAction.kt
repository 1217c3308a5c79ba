/*
 * A camera-move callback that passes the boolean flag and the visible bounds, unchanged and in
 * that order, to onMove.
 */
package com.bravaren.feature.map.search

import com.google.android.gms.maps.model.LatLngBounds

internal class MapSearchViewModelMoveAction(
    private val viewModel: MapSearchViewModel,
) : ((Boolean, LatLngBounds) -> Unit) {
    override fun invoke(
        p1: Boolean,
        p2: LatLngBounds,
    ) {
        viewModel.onMove(p1, p2)
    }
}
