/*
 * Describes a deposit label: bold text with an optional suffix, an info overlay and an optional
 * schedule overlay.
 */
package com.bravaren.android.jupiter.offer.feature.deposit

data class OfferDepositLabelUiModel(
    val labelText: LabelText,
    val infoOverlay: OfferDepositInfoUiModel,
    val scheduleInfoOverlay: OfferDepositInfoUiModel?,
) {
    data class LabelText(val boldText: String, val suffix: String?)
}
