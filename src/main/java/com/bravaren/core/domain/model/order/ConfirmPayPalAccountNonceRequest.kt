/*
 * Holds a request body that Moshi serialises, carrying a Braintree PayPal nonce with its amount,
 * currency, order keys and payer details, and sending snake_case JSON names.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter fills in the defaults for brand, type, intent and billing token
 * whenever those keys are absent.
 */
@JsonClass(generateAdapter = true)
data class ConfirmPayPalAccountNonceRequest(
    val amount: Double,
    @Json(name = "transaction_key")
    val transactionKey: String,
    val orderID: String?,
    @Json(name = "braintree_nonce")
    val braintreeNonce: String,
    @Json(name = "currency_code")
    val currencyCode: String,
    val currency: String,
    val paymentToken: String?,
    val payerID: String?,
    @Json(name = "braintree_details")
    val brainTreeDetails: BraintreeDetails,
    @Json(name = "fk_orders")
    val fkOrders: String,
    val brand: String = "bravaren",
    @Json(name = "braintree_type")
    val braintreeType: String = "PayPalAccount",
    val intent: String = "authorize",
    val billingToken: String? = null
)
