package com.bravaren.core.domain.model.order

/**
 * A guest other than the primary one, sent with the order payment.
 */
data class SecondaryGuest(
    val firstName: String,
    val lastName: String
)
