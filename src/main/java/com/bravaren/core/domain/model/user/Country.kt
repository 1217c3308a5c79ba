/*
 * Country record whose phone code maps to and from the JSON key phone_code.
 */
package com.bravaren.core.domain.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Country(
    val code: String,
    val name: String,
    @Json(name = "phone_code") val phoneCode: String,
)
