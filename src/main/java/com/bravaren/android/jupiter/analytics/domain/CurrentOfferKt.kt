/*
 * Picks the Snowplow page category for an offer from its hotel type and property subcategory.
 */
package com.bravaren.android.jupiter.analytics.domain

import com.bravaren.android.jupiter.analytics.snowplow.SnowplowPage
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.PropertySubCategory

fun HotelType.toSnowplowCategory(
    propertySubCategory: PropertySubCategory?,
): SnowplowPage.Category? = if (propertySubCategory === PropertySubCategory.ULTRA_LUX) {
    // ULTRA_LUX overrides the type, so an LME offer with ULTRA_LUX gives UltraLUX.
    SnowplowPage.Category.UltraLUX
} else {
    // FLASH, LPC and BEDBANK share Hotel, and any type not listed gives null.
    when (this) {
        HotelType.FLASH -> SnowplowPage.Category.Hotel
        HotelType.LPC -> SnowplowPage.Category.Hotel
        HotelType.BEDBANK -> SnowplowPage.Category.Hotel
        HotelType.LME -> SnowplowPage.Category.LastMinuteEscapes
        else -> null
    }

}
