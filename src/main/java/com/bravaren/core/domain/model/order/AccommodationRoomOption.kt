/*
 * Holds one room option for an accommodation order: ids, display text, a price total and an
 * optional cancellation policy.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.CancellationPolicy
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true,
)
data class AccommodationRoomOption(
    val id: String,
    val type: String,
    val title: String,
    val description: String,
    val total: Double,
    val cancellationPolicy: CancellationPolicy?,
)
