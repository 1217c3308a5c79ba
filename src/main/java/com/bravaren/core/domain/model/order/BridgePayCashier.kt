/*
 * Holds the eight required string settings for a cashier screen; Moshi reads and writes it through
 * the BridgePayCashierJsonAdapter class.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BridgePayCashier(
        val cashierUrl: String,
        val cashierKey: String,
        val cashierToken: String,
        val cashierSinglePaymentMethod: String,
        val cashierSinglePaymentProvider: String,
        val theme: String,
        val splashScreenImageUrl: String,
        val depositButtonText: String
)
