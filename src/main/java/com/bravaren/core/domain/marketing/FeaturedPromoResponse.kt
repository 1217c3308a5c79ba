/*
 * Wraps a promotion that may be absent, as a nullable field.
 */
package com.bravaren.core.domain.marketing

data class FeaturedPromoResponse(
    val featuredPromo: FeaturedPromo?,
)
