/*
 * Error type tagged "otp_invalid" with an optional showHelp flag.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OtpValidationError(val showHelp: Boolean?) : CosmosApiTypeError("otp_invalid")
