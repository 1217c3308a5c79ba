package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonClass

/**
 * Omitting brand from incoming JSON leaves the default "bravaren" in place.
 */
@JsonClass(generateAdapter = true)
data class SignUpRequestBody(
    val givenName: String,
    val surname: String,
    val email: String,
    val password: String,
    val region: String,
    val recaptchaToken: String,
    val brand: String = "bravaren"
)
