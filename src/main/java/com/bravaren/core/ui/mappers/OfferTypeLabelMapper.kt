package com.bravaren.core.ui.mappers

import android.content.Context
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.ui.offer.toOfferTypeLabel

/**
 * Maps the given properties to the different variants of offer type label.
 * The context passed to [mapToUiModel] is used to retrieve labels from strings.xml
 */

data class OfferTypeLabelMapper(
    private val contentType: HotelType,
    private val propertySubCategory: PropertySubCategory?,
    private val isPromoted: Boolean
) {
    /**
     * Returns null when no label should be shown; the when order below decides which label wins.
     */
    fun mapToUiModel(context: Context): OfferTypeLabelUiModel? {
        // Precedence is ultra lux, then promoted, then the content type, so a promoted ultra lux
        // offer still gets the ultra lux label.
        return when {
            // A null sub-category is not ultra lux.
            propertySubCategory?.isUltraLux == true ->
                OfferTypeLabelUiModel.UltraLuxOfferTypeLabelUiModel

            isPromoted -> OfferTypeLabelUiModel.PromotedOfferTypeLabelUiModel

           else -> when (contentType) {
                HotelType.FLASH -> OfferTypeLabelUiModel.FlashOfferTypeLabelUiModel(
                    text = contentType.toOfferTypeLabel(context),
                )

                // Bedbank offers get no label at all.
                HotelType.BEDBANK -> null
                else -> OfferTypeLabelUiModel.TextOfferTypeLabelUiModel(
                    text = contentType.toOfferTypeLabel(context),
                )
            }
        }
    }
}
