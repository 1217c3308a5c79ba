/*
 * Grid state: amenities split into columns, plus an optional more-amenities button.
 */
package com.bravaren.android.jupiter.offer.feature.amenities

import com.bravaren.core.ui.UIButton

data class AmenitiesGridUiModel(
    val amenitiesColumns: List<List<AmenityUiModel>>,
    val viewMoreButton: UIButton<Unit>?,
)
