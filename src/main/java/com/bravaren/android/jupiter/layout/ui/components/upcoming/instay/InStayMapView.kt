/*
 * Renders the in-stay map by passing the model's map spec to MapViewContainer and replacing the
 * hotel marker with this module's ic_map_hotel drawable.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.model.InStayMapUiModel
import com.bravaren.android.jupiter.layout.ui.components.MapViewContainer

@Composable
private fun InStayMapView(uiModel: InStayMapUiModel) {
    MapViewContainer(
        spec = uiModel.mapSpec,
        overrideHotelIcon = R.drawable.ic_map_hotel
    )
}
