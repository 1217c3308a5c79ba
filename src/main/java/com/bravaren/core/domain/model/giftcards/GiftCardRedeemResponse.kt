/*
 * Redemption result: the credit granted, an amount paired with its currency.
 */
package com.bravaren.core.domain.model.giftcards

data class GiftCardRedeemResponse(
    val credits: GiftCardCredits,
) {
    data class GiftCardCredits(
        val currency: String,
        val amount: Double,
    )
}
