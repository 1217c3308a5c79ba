/*
 * Models a merchant-fee notice: a title, description and label, plus Item entries tied to a
 * payment method, each with an optional percentage and an optional CardConfig that names the card
 * brand and type.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.order.PaymentMethod
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MerchantFees(
    val title: String,
    val description: String,
    val label: String,
    val items: List<Item>
) {
    @JsonClass(generateAdapter = true)
    data class Item(
        val id: String,
        val title: String,
        val paymentMethod: PaymentMethod,
        val percentage: Double?,
        val cardConfig: CardConfig?
    )

    @JsonClass(generateAdapter = true)
    data class CardConfig(
        val brand: CardBrand,
        val type: CardType
    )
}
