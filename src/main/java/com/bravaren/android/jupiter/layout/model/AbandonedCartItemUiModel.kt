/*
 * Holds one abandoned-cart card's display text, image, rating, tags, price, offer identity, and
 * view, book and swipe callbacks. The isDeleting flow carries deletion state that can change
 * inside the otherwise immutable model.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.android.jupiter.offer.ui.OfferRatingLabelUiModel
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.ui.model.OfferTagRowUiModel
import kotlinx.coroutines.flow.MutableStateFlow

data class AbandonedCartItemUiModel(
    val title: String,
    val image: ImageSpec,
    val offerRatingLabelUiModel: OfferRatingLabelUiModel?,
    val tags: OfferTagRowUiModel?,
    val durationAndGuests: String,
    val price: String?,
    val isLuxPlusPrice: Boolean,
    val valueSuffix: String?,
    val discountFormatted: String?,
    val offerId: String,
    val offerType: HotelType,
    val offerPropertySubCategory: PropertySubCategory?,
    val offerIsPromoted: Boolean = false,
    val isDeleting: MutableStateFlow<Boolean> = MutableStateFlow(false),
    val viewOffer: () -> Unit,
    val bookNow: () -> Unit,
    val swipedTo: (Int) -> Unit,
) {
    companion object {
        const val DeleteAnimationDuration = 350
        const val AnimationCompensationRatio = 1.8f
    }

    /**
     * True only when offerRatingLabelUiModel is null.
     */
    val shouldDisplayOfferType
        get() = offerRatingLabelUiModel == null

    /**
     * Equality looks only at title, durationAndGuests and price, so items that differ in offerId,
     * image, isDeleting or callbacks still compare equal. The generated data-class equals would
     * instead compare the lambdas by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AbandonedCartItemUiModel
        if (title != other.title) return false
        if (durationAndGuests != other.durationAndGuests) return false
        if (price != other.price) return false
        return true
    }

    /**
     * Combines the same three fields as equals, so equal items always hash alike, and a null price
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + durationAndGuests.hashCode()
        result = 31 * result + (price?.hashCode() ?: 0)
        return result
    }
}
