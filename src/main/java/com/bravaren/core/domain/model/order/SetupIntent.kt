/*
 * Carries four required strings used together: client secret, ephemeral key, its secret and
 * customer id.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetupIntent(
    val clientSecret: String,
    val ephemeralKey: String,
    val ephemeralKeySecret: String,
    val customerId: String,
)
