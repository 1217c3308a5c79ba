/*
 * Cancellation policy of a tab offer: a type string and its description lines.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TabOfferContentCancellation(
    val type: String,
    val description: List<String>
)
