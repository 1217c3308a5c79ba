/*
 * Carousel display styles; each annotated constant maps to the JSON string named in its @Json
 * annotation.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.Json

enum class CarouselStyle {
    @Json(name = "featured")
    FEATURED,

    @Json(name = "normal")
    NORMAL,

    @Json(name = "compact")
    COMPACT,

    @Json(name = "recentlyViewed")
    RECENTLY_VIEWED,

    @Json(name = "bestOf24")
    BEST_OF_24,

    UNKNOWN
}
