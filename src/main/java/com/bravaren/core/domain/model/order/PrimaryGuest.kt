/*
 * A Moshi-mapped guest record in which dateOfBirth and postCode use the JSON keys "dob" and
 * "postcode", and the four non-null fields must be present.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrimaryGuest(
        val firstName: String,
        val middleName: String?,
        val lastName: String,
        val email: String,
        val phoneNumber: String,
        @Json(name = "dob") val dateOfBirth: String? = null,
        @Json(name = "postcode") val postCode: String? = null,
        val pan: String? = null
)
