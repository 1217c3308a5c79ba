/*
 * Wraps a nullable list of DestinationAlert entries under destinations.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DestinationAlerts(
		val destinations: List<DestinationAlert>?
)
