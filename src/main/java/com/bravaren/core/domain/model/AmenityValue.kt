/*
 * An amenity's name as parsed from JSON; the name may be null.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AmenityValue(
    val name: String?
)
