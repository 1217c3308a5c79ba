package com.bravaren.core.domain.model.order

/**
 * Body of the booking-token refresh: the expired booking token.
 */
data class RefreshTokenRequest(
    val token: String?
)
