package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.utils.UIPreview

/**
 * Renders the duration view with fixed data: five options priced 90 to 100000, none selected.
 */
@Composable
internal fun OfferDurationPageLambda1() = OfferDurationView(OfferDurationUiModel(
  onBack = null,
  onClose = null,
  levelName = "Wonderful Garden View",
  options = listOf(
    OfferDurationOptionUiModel(duration = 1, display = "1 night", bonusInclusions = false, promoted = false, currency = UIPreview.currency, minPrice = 90.0),
    OfferDurationOptionUiModel(duration = 3, display = "3 nights", bonusInclusions = false, promoted = false, currency = UIPreview.currency, minPrice = 700.0),
    OfferDurationOptionUiModel(duration = 5, display = "5 nights", bonusInclusions = false, promoted = false, currency = UIPreview.currency, minPrice = 5000.0),
    OfferDurationOptionUiModel(duration = 7, display = "7 nights", bonusInclusions = false, promoted = false, currency = UIPreview.currency, minPrice = 30000.0),
    OfferDurationOptionUiModel(duration = 9, display = "9 nights", bonusInclusions = false, promoted = false, currency = UIPreview.currency, minPrice = 100000.0),
  ),
  otherHotels = null,
  primaryButton = UIButton("Continue"),
  showLuxPlusPricing = remember { mutableStateOf(null) },
  isSupportLinkEnabled = true,
  focusedDuration = null,
), null)
