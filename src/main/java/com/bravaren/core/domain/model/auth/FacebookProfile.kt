/*
 * Holds first name, last name and email read from JSON, each an empty string when absent.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FacebookProfile(
    @Json(name = "first_name")
    val givenName: String = "",
    @Json(name = "last_name")
    val surname: String = "",
    @Json(name = "email")
    val email: String = ""
)
