/*
 * Records a transaction's id, status and optional message. isPaymentReady is set at construction
 * and is true only when status is PaymentsCreated or AwaitingPayment.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Transaction(
    val id: String,
    val status: TransactionStatus,
    val message: String?
) {
    val isPaymentReady: Boolean =
        status == TransactionStatus.PaymentsCreated || status == TransactionStatus.AwaitingPayment
}
