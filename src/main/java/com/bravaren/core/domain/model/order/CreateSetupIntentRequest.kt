/*
 * Holds a setup-intent request; currencyCode and region are required, brand and paymentMethod
 * nullable.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateSetupIntentRequest(
    val brand: String?,
    val paymentMethod: String?,
    val currencyCode: String,
    val region: String
)
