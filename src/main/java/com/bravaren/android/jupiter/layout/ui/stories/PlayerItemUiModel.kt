/*
 * Models the pages a story player can show: a playable story or a closing hint. Each bundles
 * display data with callbacks, so the screen reports swipes, saves, shares and views back to
 * whoever built it. Only play can be written through the model, while saved is read-only.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import com.bravaren.core.domain.model.offer.RatingSummary
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.core.ui.model.OfferTagRowUiModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Sealed, so a when over items can cover both subclasses without an else branch.
 */
sealed class PlayerItemUiModel {
    data class StoryUiModel(
        val play: MutableStateFlow<Boolean>,
        val saved: StateFlow<Boolean>,
        val videoUrl: String,
        val location: String,
        val title: String,
        val description: String?,
        val pricing: String,
        val discount: String?,
        val ratingSummary: RatingSummary?,
        val tagsRowUiModel: OfferTagRowUiModel?,
        val inclusions: OrderInclusions?,
        val soundControl: () -> Unit,
        val onSave: () -> Unit,
        val onShare: () -> Unit,
        val viewOffer: () -> Unit,
        val markViewed: () -> Unit,
        val onSwipedNext: () -> Unit,
        val onSwipedPrev: () -> Unit
    ) : PlayerItemUiModel()

    data class EndingHintUiModel(
        val backgroundImageUrl: String,
        val onAnimateToFirst: () -> Unit,
        val onExit: () -> Unit
    ) : PlayerItemUiModel()
}
