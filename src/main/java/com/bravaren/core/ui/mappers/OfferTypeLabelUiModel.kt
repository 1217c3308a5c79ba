package com.bravaren.core.ui.mappers

/**
 * Ui model representing the label that describes an Offer
 */
sealed class OfferTypeLabelUiModel {

    /**
     * Offer with [text] as the label
     */
    data class TextOfferTypeLabelUiModel(val text: String) : OfferTypeLabelUiModel()

    /**
     * Flash sale label with [text]
     */
    data class FlashOfferTypeLabelUiModel(
        val text: String,
    ) : OfferTypeLabelUiModel()

    /**
     * Promoted and ultra lux labels carry no text from the mapper.
     */
    object PromotedOfferTypeLabelUiModel : OfferTypeLabelUiModel()

    object UltraLuxOfferTypeLabelUiModel : OfferTypeLabelUiModel()
}
