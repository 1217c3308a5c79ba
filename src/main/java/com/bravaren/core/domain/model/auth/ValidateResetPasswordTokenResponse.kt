/*
 * Holds the expiry time returned when a reset token is validated.
 */
package com.bravaren.core.domain.model.auth

import java.util.Date

data class ValidateResetPasswordTokenResponse(
    val expireTime: Date
)
