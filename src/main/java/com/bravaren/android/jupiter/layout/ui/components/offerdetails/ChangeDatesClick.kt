/*
 * Handles a tap on "change dates" in the promotion banner: it passes the offer's content id to the
 * banner's change-dates handler, then runs the dates chip callback.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel
import com.bravaren.android.jupiter.offer.feature.promotion.OfferPromotionBannerUiModel

class ChangeDatesClick(
    private val banner: OfferPromotionBannerUiModel,
    private val model: OfferDetailsUiModel,
    private val onDatesChipClick: () -> Unit,
): () -> Unit {
    override fun invoke() {
        banner.onClickChangeDates(model.offerDetailsSpec.contentId.id)
        // Runs after the banner handler, so the dates chip action happens second and receives no
        // arguments.
        onDatesChipClick()
    }
}
