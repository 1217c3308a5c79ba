/*
 * Turns a recently viewed card into display labels, using the card spec's price summary, the
 * current region's currency and whether the user is a member. Each label getter is recomputed on
 * every read and goes through `price`, which is null whenever `region` is null. Because `region`
 * is mutable, setting it to null hides every price label at once. The saved state flow and the
 * save callback are passed through unchanged.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.price.Price
import com.bravaren.core.ui.utils.amountRounded
import com.bravaren.core.ui.utils.asDiscount
import kotlinx.coroutines.flow.StateFlow

data class RecentlyViewedUiModel(
    val cardSpec: CardSpec,
    val datesAndOccupancyText: String?,
    var region: CurrentRegion?,
    val isLuxPlusMember: Boolean,
    val saved: StateFlow<Boolean>,
    val onSave: () -> Unit,
)  {
    /**
     * Needs both a region and a single price; a region with a price summary but no `priceSingle`
     * still gives false.
     */
    val isPriceVisible: Boolean
        get() = region != null && price?.let { it.priceSingle != null } == true

    /**
     * Gives the summary only while a region is set, so all label getters below return null without
     * one.
     */
    val price: Price?
        get() = if (region != null && cardSpec.content.priceSummary != null) {
            cardSpec.content.priceSummary!!
        } else {
            null
        }

    val durationLabel: String?
        get() = price?.durationLabel

    val priceLabel: String?
        get() {
            val currency = region?.currency
            val value = price?.priceSingle?.price
            // Needs both currency and amount; the amount is rounded for that currency.
            return if (currency == null || value == null) null
            else value.amountRounded(currency)
        }

    val luxPlusPriceLabel: String?
        get() {
            val currency = region?.currency
            val value = price?.priceSingle?.luxPlus?.price
            // Non-members get null even when the summary holds a member price.
            return if (isLuxPlusMember) {
                if (currency == null || value == null) null
                else value.amountRounded(currency)
            } else {
                null
            }
        }

    val luxPlusDiscountLabel: String?
        get() {
            val currency = region?.currency
            val discount = price?.priceSingle?.luxPlus?.discount
            // As with the member price, non-members get null whatever discount exists.
            return if (isLuxPlusMember) {
                if (currency == null || discount == null) null
                else discount.asDiscount(currency, false)
            } else {
                null
            }
        }

    val unitLabel: String?
        get() = price?.priceSingle?.unit

    val discountLabel: String?
        get() {
            val currency = region?.currency
            val discount = price?.priceSingle?.discount
            return if (currency == null || discount == null) null
            else discount.asDiscount(currency, false)
        }
}
