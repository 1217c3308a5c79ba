/*
 * Request carrying an email, where brand falls back to its default when omitted.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendOtpSmsRequest(
    val email: String,
    val brand: String = "bravaren"
)
