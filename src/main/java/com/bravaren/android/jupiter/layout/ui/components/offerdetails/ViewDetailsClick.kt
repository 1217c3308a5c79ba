/*
 * Handles a tap on "view details" in the promotion banner by passing the offer's content id to the
 * banner's view-details handler.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel
import com.bravaren.android.jupiter.offer.feature.promotion.OfferPromotionBannerUiModel

class ViewDetailsClick(
    private val banner: OfferPromotionBannerUiModel,
    private val model: OfferDetailsUiModel,
): () -> Unit {
    override fun invoke() {
        banner.onClickViewDetails(model.offerDetailsSpec.contentId.id)
    }
}
