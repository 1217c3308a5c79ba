/*
 * Holds one review's display data: reviewer, date, optional trip details and text, recommendation
 * flag and score.
 */
package com.bravaren.android.jupiter.offer.ui

data class ReviewUiModel(
  val name: String,
  val country: String?,
  val reviewsAmountText: String?,
  val reviewDate: String,
  val companionship: String?,
  val reservationDuration: String?,
  val offerPackageName: String?,
  val review: String?,
  val recommended: Boolean,
  val scoreUiModel: OfferRatingScoreUiModel
)
