/*
 * Pairs a user and brand with a nested modal record whose last-dismissed time is kept as a plain
 * string.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResubscribeDismiss(
    val userId: String,
    val brand: String,
    val resubscribeModal: ResubscribeModal
) {
    @JsonClass(generateAdapter = true)
    data class ResubscribeModal(val lastDismissedAt: String)
}
