package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json

/**
 * The Json annotations set the wire names; UNKNOWN has none, so it matches only its own name.
 */
enum class ReviewSource {
    @Json(name = "bravaren")
    LUX,

    @Json(name = "google")
    GOOGLE,

    UNKNOWN
}
