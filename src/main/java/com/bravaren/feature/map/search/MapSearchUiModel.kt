/*
 * Carries the map search screen's state and callbacks together: the StateFlows push title, chips,
 * bounds, loading, empty-state and marker data to the view, while the lambdas send camera, click
 * and viewed-offer events back.
 */
package com.bravaren.feature.map.search

import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.CameraPositionState
import com.bravaren.core.ui.UIButton
import kotlinx.coroutines.flow.StateFlow

/**
 * As a plain class, not a data class, instances compare by reference, and every constructor
 * argument must be supplied.
 */
class MapSearchUiModel(
    val onBack: () -> Unit,
    val onMove: (Boolean, LatLngBounds?) -> Unit,
    val onZoom: (CameraPositionState) -> Unit,
    val onMapClick: () -> Unit,
    val listButton: UIButton<Unit>,
    val title: StateFlow<String?>,
    val chips: StateFlow<List<SearchChipUiModel>>,
    val bounds: StateFlow<LatLngBounds?>,
    val loading: StateFlow<String?>,
    val noOffers: StateFlow<String?>,
    val markers: StateFlow<MarkerUiList>,
    val carousel: StateFlow<MarkerUiList>,
    val selected: StateFlow<MarkerUiModel?>,
    val reportOfferViewed: (MarkerUiModel, Int) -> Unit,
)
