package com.bravaren.core.domain.model

/**
 * The hotel of a Property.
 */
data class Hotel(
    val name: String?
)
