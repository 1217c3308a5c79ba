/*
 * Callback contract through which a redemption reports its currency code and amount.
 */
package com.bravaren.android.jupiter.offer.feature.giftcards

interface GiftCardViewModelListener {
    fun onGiftCardRedeemed(currencyCode: String, amount: Double)
}
