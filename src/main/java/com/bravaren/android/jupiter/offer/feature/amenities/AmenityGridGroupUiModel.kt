/*
 * One titled section of the amenities grid, holding several amenity groups.
 */
package com.bravaren.android.jupiter.offer.feature.amenities

data class AmenityGridGroupUiModel(
    val title: String,
    val groupsUiModel: List<AmenityGroupUiModel>
)
