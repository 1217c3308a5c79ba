/*
 * Holds a user id and brand, and both must be present in the JSON.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResubscribeConfirm(
    val userId: String,
    val brand: String
)
