/*
 * Picks the default map pin drawable for a hotel type.
 */
package com.bravaren.feature.map.search

import androidx.annotation.DrawableRes
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.feature.map.R

@DrawableRes
internal fun HotelType.getDefaultMapMarkerIcon() = when (this) {
    HotelType.FLASH -> R.drawable.pin_flash
    // Every type other than FLASH and BEDBANK falls back to pin_le.
    HotelType.BEDBANK -> R.drawable.pin_bedbank
    else -> R.drawable.pin_le
}
