/*
 * Adapts the view model into a no-argument callback; each invocation calls onBuyClicked once.
 */
package com.bravaren.android.jupiter.offer.feature.giftcards

import com.bravaren.android.jupiter.offer.feature.giftcards.vm.GiftCardScreenViewModel

private class BuyClickAction(
    private val viewModel: GiftCardScreenViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onBuyClicked()
    }
}
