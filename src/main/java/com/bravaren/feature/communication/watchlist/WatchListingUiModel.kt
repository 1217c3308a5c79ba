/*
 * Holds the back and map-click callbacks, the optional current region and the listing content.
 */
package com.bravaren.feature.communication.watchlist

import com.bravaren.core.domain.model.CurrentRegion

class WatchListingUiModel(
    val onBack: () -> Unit,
    val onMapClick: () -> Unit,
    val currentRegion: CurrentRegion?,
    val content: WatchListingContentUiModel,
)
