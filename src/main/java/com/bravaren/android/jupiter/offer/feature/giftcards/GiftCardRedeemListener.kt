/*
 * Turns one redeem event into the two supplied callbacks.
 */
package com.bravaren.android.jupiter.offer.feature.giftcards

private class GiftCardRedeemListener(
    private val onSuccess: (String, Double) -> Unit,
    private val onClose: () -> Unit
) : GiftCardViewModelListener {
    override fun onGiftCardRedeemed(currencyCode: String, amount: Double) {
        onSuccess(currencyCode, amount)
        // Runs only after onSuccess returns normally.
        onClose()
    }
}
