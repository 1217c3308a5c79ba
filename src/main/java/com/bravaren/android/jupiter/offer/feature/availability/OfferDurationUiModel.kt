/*
 * Screen state for choosing a duration: optional back and close actions, the option list, a
 * primary button typed on the option model, and focusedDuration, the only mutable field.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.State
import com.bravaren.core.ui.UIButton

class OfferDurationUiModel(
    val onBack: (() -> Unit)?,
    val onClose: (() -> Unit)?,
    val levelName: String?,
    val options: List<OfferDurationOptionUiModel>,
    val otherHotels: UIButton<Unit>?,
    val primaryButton: UIButton<OfferDurationOptionUiModel>,
    val showLuxPlusPricing: State<Boolean?>,
    val isSupportLinkEnabled: Boolean,
    var focusedDuration: Int?
)
