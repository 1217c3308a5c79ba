/*
 * Partner booking request body whose membershipId is sent under the JSON key account_id.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookingPartnerRequest(
    @Json(name = "account_id") val membershipId: String,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
)
