/*
 * Pairs a rating score with the size it is drawn at.
 */
package com.bravaren.android.jupiter.offer.ui

data class OfferRatingScoreUiModel(
  val score: Float,
  val size: RatingSize
)
