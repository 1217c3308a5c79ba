/*
 * Carries the display data for an offer without membership: text fields, a three-part price label,
 * a tag row and a no-argument select callback.
 */
package com.bravaren.core.components.loyalty

import com.bravaren.core.ui.model.OfferTagRowUiModel

data class WithoutMembershipUiModel(
    val title: String,
    val description: String,
    val price: PriceUiModel,
    val tagRowUiModel: OfferTagRowUiModel,
    val buttonTitle: String,
    val onSelect: () -> Unit,
) {
    data class PriceUiModel(
        val durationLabel: String,
        val total: String,
        val suffix: String
    )
}
