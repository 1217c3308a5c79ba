/*
 * Moshi-serialized data with a required region, an optional token and two flags that default to
 * true.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentConfigRequest(
    val region: String,
    val token: String? = null,
    val excludeExpiredCards: Boolean = true,
    val supportsStripeIndiaAccount: Boolean = true
)
