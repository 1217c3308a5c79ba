/*
 * Body of a gift card redemption request; Moshi writes code under the key gift_card_code.
 */
package com.bravaren.core.domain.model.giftcards

import com.squareup.moshi.Json

data class GiftCardRedeemRequest(
    @Json(name = "gift_card_code")
    val code: String,
    val pin: String?,
    val brand: String,
)
