/*
 * Maps each payment method to the lowercase wire name in its @Json annotation, while toString
 * returns a readable label rather than the constant's name.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.Json

enum class PaymentMethod(private val paymentName: String) {
    @Json(name = "atome_bp")
    Atome("Atome"),

    @Json(name = "le_credit")
    Credits("Credits"),

    @Json(name = "deposit_stripe")
    Deposit("Deposit"),

    @Json(name = "giftcard")
    GiftCard("Gift Card"),

    @Json(name = "googlepay")
    GooglePay("Google Pay"),

    @Json(name = "hoolah_bp")
    ShopBack("Shopback"),

    @Json(name = "stripe")
    Stripe("Credit card"),

    @Json(name = "braintree")
    PayPal("PayPal"),

    @Json(name = "velocity")
    Velocity("Velocity Points"),

    Unknown(""),
    ;

    override fun toString(): String {
        return paymentName
    }
}
