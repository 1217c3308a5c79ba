/*
 * Callback that asks the calendar view model to change the duration to the minimum stay of the
 * given context's promotion price.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.domain.model.offer.PromotionContext

internal class FetchAvailabilityChangeDuration(
    private val viewModel: OfferCalendarViewModel,
    private val context: PromotionContext
) : () -> Unit {
    override fun invoke() {
        viewModel.onChangeDuration(context.promotion.promotionPrice.minimumStay)
    }
}
