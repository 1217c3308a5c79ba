/*
 * Request body for logging in with a Facebook profile, built either field by field or from a
 * profile plus an access token.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FacebookLoginBody(
        var givenName: String = "",
        var surname: String = "",
        var email: String = "",
        var appId: String = "",
        var accessToken: String = "",
        val countryCode: String,
        val brand: String,
) {

  /**
   * Starts from the primary constructor's empty-string defaults, then overwrites five of them from
   * the profile and arguments.
   */
  constructor(
          data: FacebookProfile,
          at: String,
          appId: String,
          countryCode: String,
          brand: String,
  ) : this(countryCode = countryCode, brand = brand) {
    givenName = data.givenName
    surname = data.surname
    email = data.email
    accessToken = at
    this.appId = appId
  }

  /**
   * True when any of the five login fields is empty; countryCode and brand are not checked.
   */
  fun isEmpty(): Boolean {
    return appId.isEmpty() || email.isEmpty() ||
           accessToken.isEmpty() || givenName.isEmpty() ||
           surname.isEmpty()
  }
}
