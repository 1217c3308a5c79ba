/*
 * Holds the code name, heading and details of a promotion.
 */
package com.bravaren.core.domain.marketing

data class FeaturedPromo(
    val codeName: String,
    val heading: String,
    val details: String,
)
