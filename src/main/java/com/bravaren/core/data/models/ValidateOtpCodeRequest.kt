/*
 * Pairs an email with a code as one JSON object, read and written by a Moshi-generated adapter.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ValidateOtpCodeRequest(val email: String, val code: String)
