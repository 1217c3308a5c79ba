/*
 * Reviews screen state: title, overall rating, a paged review stream and optional error text.
 */
package com.bravaren.android.jupiter.offer.ui

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

data class ReviewsUiModel(
  val title: String,
  val rating: OfferRatingLabelUiModel,
  val reviews: Flow<PagingData<ReviewUiModel>>?,
  val error: String?
)
