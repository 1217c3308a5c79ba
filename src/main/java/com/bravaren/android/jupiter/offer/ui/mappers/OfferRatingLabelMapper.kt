/*
 * Builds the small and medium rating label models for Compose and caches each one with remember.
 * Both return null when the rating is zero, so callers can skip the label. Only the medium variant
 * can add a reviews count and a reviews button.
 */
package com.bravaren.android.jupiter.offer.ui.mappers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabelUiModel
import com.bravaren.android.jupiter.offer.ui.OfferRatingScoreUiModel
import com.bravaren.android.jupiter.offer.ui.RatingSize
import com.bravaren.core.domain.model.offer.RatingSummary
import com.bravaren.core.ui.UIButton

/**
 * Keyed remember: the model is rebuilt when ratingSummary changes.
 */
@Composable
fun rememberSmallOfferRatingLabelUiModel(ratingSummary: RatingSummary): OfferRatingLabelUiModel? =
    remember(ratingSummary) {
        // This is an exact 0.0F comparison, so any nonzero rating, however small, still yields a
        // model.
        if (ratingSummary.rating == 0.0F) {
            null
        } else {
            // The small variant never shows a count or a reviews button.
            OfferRatingLabelUiModel(
                offerRatingScoreUiModel = OfferRatingScoreUiModel(ratingSummary.rating, RatingSize.SMALL),
                label = ratingSummary.ratingLabel,
                reviewSource = ratingSummary.source,
                reviewsCount = null,
                reviewsButton = null
            )
        }
    }

/**
 * Keyed remember: the model is rebuilt when ratingSummary, showCount or onShowReviewsClick
 * changes.
 */
@Composable
fun rememberMediumOfferRatingLabelUiModel(
    ratingSummary: RatingSummary,
    showCount: Boolean,
    onShowReviewsClick: (() -> Unit)?,
): OfferRatingLabelUiModel? = remember(ratingSummary, showCount, onShowReviewsClick) {
    // onShowReviewsClick is a remember key, so a caller that passes a new lambda instance on each
    // recomposition gets the model rebuilt each time.
    if (ratingSummary.rating == 0.0F) {
        null
    } else {
        OfferRatingLabelUiModel(
            offerRatingScoreUiModel = OfferRatingScoreUiModel(ratingSummary.rating, RatingSize.MEDIUM),
            label = ratingSummary.ratingLabel,
            reviewSource = ratingSummary.source,
            reviewsCount = if (showCount) ratingSummary.total else null,
            reviewsButton = if (showCount && onShowReviewsClick != null) {
                // The button exists only when the count is shown and a click handler is given. Its
                // text is empty, and each click calls onShowReviewsClick.
                UIButton(
                    text = "",
                    onClick = { onShowReviewsClick() }
                )
            } else {
                null
            }
        )
    }
}
