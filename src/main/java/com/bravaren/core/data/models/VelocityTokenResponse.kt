/*
 * The token reply of the Velocity OAuth2 endpoint, which both fetchToken and refreshToken in
 * VelocityPartnerApiService return.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is non-null and has no default, so a reply missing any key fails to parse.
 */
@JsonClass(generateAdapter = true)
data class VelocityTokenResponse(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "expires_in") val expiresIn: Int,
    @Json(name = "refresh_expires_in") val refreshExpiresIn: Int,
    @Json(name = "refresh_token") val refreshToken: String,
    @Json(name = "token_type") val tokenType: String,
    @Json(name = "not-before-policy") val notBeforePolicy: Long,
    @Json(name = "session_state") val sessionState: String,
    @Json(name = "scope") val scope: String
)
