/*
 * Holds one confirmation line with its text, its value, whether it is required, and an optional
 * error message.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderConfirmationItem(
    val text: String,
    val value: String,
    val isRequired: Boolean,
    val errorMessage: String?
)
