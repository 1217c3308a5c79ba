/*
 * Holds a user's profile, status and access token, implementing BaseUser. Every field has a
 * default, so JSON with missing fields still parses; the JSON key isSignUp maps to isNewUser.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Account(
    override val givenName: String = "",
    override val surname: String = "",
    override val email: String = "",
    override val memberId: String = "",
    val status: String = "",
    @Json(name = "isSignUp") val isNewUser: Boolean = false,
    val accessToken: String = "",
    val createdAt: Date? = null,
    override val countryCode: String? = null,
    override val phonePrefix: String? = null,
    override val phone: String? = null,
    // Whether this user is an anonymous user
    override val isAnonymous: Boolean = false,
) : BaseUser {
    val isLuxAccount: Boolean
        get() = email.endsWith("@company.example")
}
