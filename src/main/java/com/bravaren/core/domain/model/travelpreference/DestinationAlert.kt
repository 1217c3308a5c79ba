/*
 * Pairs a place identifier with whether that place has an alert.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DestinationAlert(
		val placeId: String,
		val hasAlert: Boolean
)
