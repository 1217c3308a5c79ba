package com.bravaren.core.domain.model.order

/**
 * State of an order payment transaction. Payment may be collected in PaymentsCreated and
 * AwaitingPayment; any other state decodes to Unknown.
 */
enum class TransactionStatus {
    PaymentsCreated,
    AwaitingPayment,
    Unknown
}
