package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonClass

/**
 * Omitting brand from JSON gives "bravaren", not an error.
 */
@JsonClass(generateAdapter = true)
data class LoginRequestBody(
    val login: String,
    val password: String,
    val region: String,
    val recaptchaToken: String,
    val brand: String = "bravaren"
)
