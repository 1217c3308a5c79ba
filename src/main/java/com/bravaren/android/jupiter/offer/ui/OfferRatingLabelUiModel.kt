/*
 * Bundles a rating's score, label text, review source, review count and optional reviews button
 * for display.
 */
package com.bravaren.android.jupiter.offer.ui

import com.bravaren.core.domain.model.offer.ReviewSource
import com.bravaren.core.ui.UIButton

data class OfferRatingLabelUiModel(
  val offerRatingScoreUiModel: OfferRatingScoreUiModel,
  val label: String,
  val reviewSource: ReviewSource?,
  val reviewsCount: Int?,
  val reviewsButton: UIButton<Unit>?
)
