package com.bravaren.core.domain.model.order

/**
 * Whether the order needs an emailed code to be verified before payment.
 */
data class VerificationCheck(
    val verificationRequired: Boolean?
)
