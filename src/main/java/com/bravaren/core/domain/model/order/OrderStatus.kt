/*
 * Describes an order's payment state as decoded by Moshi. Non-null properties must be present in
 * the JSON, while the failure reason, transaction, payment intent, cashier and analytics fields
 * may be null.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderStatus(
    val id: String,
    val bookingNumber: String,
    val status: PaymentStatus,
    val displayStatus: String,
    val transactionKey: String,
    val orderSuccess: Boolean,
    val total: Double,
    val url: String,
    val failureReason: String?,
    val transaction: Transaction?,
    val paymentIntent: PaymentIntent?,
    val bridgerPayCashier: BridgePayCashier?,
    val analyticsParameters: OrderStatusAnalyticsParameters?,
)
