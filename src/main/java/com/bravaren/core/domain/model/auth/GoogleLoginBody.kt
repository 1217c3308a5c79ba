/*
 * Carries the Google sign-in fields sent as JSON; countryCode and brand have no defaults and must
 * be supplied.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleLoginBody(
    @Json(name = "userId")
    var googleId: String = "",
    @Json(name = "email")
    var email: String = "",
    @Json(name = "accessToken")
    var tokenId: String = "",
    @Json(name = "givenName")
    var givenName: String = "",
    @Json(name = "countryCode")
    var countryCode: String,
    @Json(name = "brand")
    var brand: String
) {
    /**
     * True when any of the six fields is an empty string, including defaults left unset.
     */
    fun isEmpty(): Boolean {
        return googleId.isEmpty() || email.isEmpty() || tokenId.isEmpty() || givenName.isEmpty() || countryCode.isEmpty() || brand.isEmpty()
    }
}
