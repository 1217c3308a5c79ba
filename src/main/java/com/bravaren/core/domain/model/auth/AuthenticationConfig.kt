/*
 * Holds whether reCAPTCHA is enabled, together with the site key to use with it.
 */
package com.bravaren.core.domain.model.auth

data class AuthenticationConfig(
        val isRecaptchaEnabled: Boolean,
        val recaptchaSiteKey: String
)
