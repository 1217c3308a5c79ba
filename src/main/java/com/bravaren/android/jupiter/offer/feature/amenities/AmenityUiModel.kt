/*
 * One amenity: a display name plus the drawable resource id of its icon.
 */
package com.bravaren.android.jupiter.offer.feature.amenities

import androidx.annotation.DrawableRes

data class AmenityUiModel(
    val name: String,
    @DrawableRes
    val icon: Int
)
