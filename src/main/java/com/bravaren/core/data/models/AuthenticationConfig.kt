/*
 * Recaptcha settings, an enabled flag and a site key, read from JSON.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthenticationConfig(val recaptcha: Recaptcha) {
    @JsonClass(generateAdapter = true)
    data class Recaptcha(val enabled: Boolean, val siteKey: String)
}
