/*
 * Result of validating a one-time code: success flag plus message.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ValidateOtpCodeResponse(
    val success: Boolean,
    val message: String
)
