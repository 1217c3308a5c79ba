/*
 * Renders the offer's promotion banner as one lazy list item, showing the banner description and
 * two click handlers.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel
import com.bravaren.android.jupiter.offer.feature.promotion.OfferPromotionBannerUiModel

internal class PromotionBannerItem(
    private val banner: OfferPromotionBannerUiModel,
    private val model: OfferDetailsUiModel,
    private val onDatesChipClick: () -> Unit,
) {

    @Composable
    fun LazyItemScope.Content() {
        // New handler objects are created on each composition; both read the content id from the
        // same model, and only the change-dates handler also runs onDatesChipClick.
        RenderPromotionBanner(
            description = banner.description,
            onClickViewDetails = ViewDetailsClick(
               banner,
                model
            ),
            onClickChangeDates = ChangeDatesClick(
                banner,
                model,
                onDatesChipClick
            ),
        )
    }
}
