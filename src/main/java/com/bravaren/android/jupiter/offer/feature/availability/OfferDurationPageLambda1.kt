package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.utils.UIPreview

/**
 * Renders the duration view with fixed data: five options priced 90 to 100000. The 3-night and
 * 9-night options are loading, so loading and loaded rows both show. Only 9 nights is flagged
 * selected, yet selectedOption starts null.
 */
@Composable
internal fun OfferDurationPageLambda1() = OfferDurationView(OfferDurationUiModel(
  propertyId = null,
  offerSlug = null,
  imageUrl = "Wonderful Garden View",
  options = listOf(
    OfferDurationOptionUiModel(nights = 1, title = "1 night", isSelected = false, isLoading = false, currency = UIPreview.currency, price = 90.0),
    OfferDurationOptionUiModel(nights = 3, title = "3 nights", isSelected = false, isLoading = true, currency = UIPreview.currency, price = 700.0),
    OfferDurationOptionUiModel(nights = 5, title = "5 nights", isSelected = false, isLoading = false, currency = UIPreview.currency, price = 5000.0),
    OfferDurationOptionUiModel(nights = 7, title = "7 nights", isSelected = false, isLoading = false, currency = UIPreview.currency, price = 30000.0),
    OfferDurationOptionUiModel(nights = 9, title = "9 nights", isSelected = true, isLoading = true, currency = UIPreview.currency, price = 100000.0),
  ),
  error = null,
  primaryButton = UIButton("Continue"),
  selectedOption = remember { mutableStateOf(null) },
  hasMandatoryUpsell = true,
  cancellationPolicyUiModel = null,
), null)
