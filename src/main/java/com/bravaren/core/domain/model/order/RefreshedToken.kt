package com.bravaren.core.domain.model.order

/**
 * The new booking token that replaces an expired one.
 */
data class RefreshedToken(
    val token: String?
)
