/*
 * Holds preformatted display text for a price breakdown. The label, detailed breakdown and
 * extra-guest policy are each nullable, so callers render only the parts present.
 */
package com.bravaren.core.components.price

import com.bravaren.core.components.loyalty.LuxPlusBreakdownUiModel
import com.bravaren.core.ui.model.LinkUiModel

data class PriceBreakdownUiModel(
    val label: String?,
    val breakdown: Breakdown?,
    val extraGuestPolicy: ExtraGuestPolicy?
) {
    /**
     * Amounts are display strings, not numbers; average, property fees, loyalty details and mobile
     * discount may be null.
     */
    data class Breakdown(
        val duration: String,
        val links: List<LinkUiModel>,
        val exclusivePrice: String,
        val average: String?,
        val taxesAndFees: String,
        val learnMore: String,
        val propertyFees: String?,
        val total: String,
        val luxPlusUiModel: LuxPlusBreakdownUiModel?,
        val mobileOnlyDiscountAmount: String?,
    )

    data class ExtraGuestPolicy(
        val text: String,
    )
}
