/*
 * Callback that clears the view model's snack state, then tells the parent that the promotion
 * banner was dismissed.
 */
package com.bravaren.android.jupiter.offer.feature.availability

internal class FetchAvailabilityDismissBanner(
    private val viewModel: OfferCalendarViewModel
) :
    () -> Unit {
    override fun invoke() {
        viewModel.snack.value = null
        viewModel.parent.onPromotionBannerDismissed()
    }
}
