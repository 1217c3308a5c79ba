/*
 * One group of amenities; a null title means the group has no heading.
 */
package com.bravaren.android.jupiter.offer.feature.amenities

data class AmenityGroupUiModel(
    val title: String?,
    val amenities: List<AmenityUiModel>
)
