/*
 * Payment failure with a message and retry flag; its base class gets "payment_error".
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PaymentError(
    val message: String,
    val allowRetry: Boolean,
    failureReason: String?
) : CosmosApiTypeError("payment_error", failureReason)
