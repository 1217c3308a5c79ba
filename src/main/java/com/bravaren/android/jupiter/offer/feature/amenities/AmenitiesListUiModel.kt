/*
 * List state: a flat amenity list and an optional view-all button.
 */
package com.bravaren.android.jupiter.offer.feature.amenities

import com.bravaren.core.ui.UIButton

data class AmenitiesListUiModel(
    val amenities: List<AmenityUiModel>,
    val viewMoreButton: UIButton<Unit>?,
)
