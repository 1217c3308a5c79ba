/*
 * Holds a credit amount with an optional expiry string, serialized through Moshi.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Credits(
    val amount: Double,
    val expiry: String?
)
