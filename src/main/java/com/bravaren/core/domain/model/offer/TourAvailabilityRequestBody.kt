/*
 * Request payload for tour availability, mapped by Moshi; all six fields are required, two of them
 * Int.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TourAvailabilityRequestBody(
    val region: String,
    val brand: String,
    val optionId: String,
    val packageId: String,
    val numberOfPackages: Int,
    val timezoneOffset: Int,
)
