/*
 * Builds an offer type label model inside Compose, caching the mapper's result until the hotel
 * type, sub-category or promoted flag changes.
 */
package com.bravaren.core.ui.mappers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.PropertySubCategory

@Composable
fun rememberOfferTypeLabelUiModel(
    contentType: HotelType,
    category: PropertySubCategory?,
    isPromoted: Boolean
): OfferTypeLabelUiModel? {
    val context = LocalContext.current
    // The context is not a key, so a new context alone keeps the cached label.
    return remember(contentType, category, isPromoted) {
        OfferTypeLabelMapper(
            contentType = contentType,
            propertySubCategory = category,
            isPromoted = isPromoted
        ).mapToUiModel(context)
    }
}
