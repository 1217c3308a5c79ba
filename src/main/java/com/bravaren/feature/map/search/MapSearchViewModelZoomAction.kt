/*
 * A zoom callback that passes the map's CameraPositionState object itself to onZoom, rather than a
 * single zoom number.
 */
package com.bravaren.feature.map.search

import com.google.maps.android.compose.CameraPositionState

internal class MapSearchViewModelZoomAction(
    private val viewModel: MapSearchViewModel,
) : ((CameraPositionState) -> Unit) {
    override fun invoke(p1: CameraPositionState) {
        viewModel.onZoom(p1)
    }
}
