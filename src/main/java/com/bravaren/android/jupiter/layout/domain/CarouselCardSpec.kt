/*
 * Base for carousel card elements. It passes its element type up to UiElementSpec and holds the
 * shared card fields. style defaults to MEDIUM when not given, and parentCarousel is mutable and
 * starts null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.squareup.moshi.Json

sealed class CarouselCardSpec(
    type: ElementType,
    val actions: List<UiElementSpec>?,
    val analyticsParameters: CardSpec.AnalyticsParameters?,
    val category: String?,
    val contentId: OfferContentIdSpec?,
    val description: String?,
    val image: ImageSpec,
    val style: Style = Style.MEDIUM,
    val title: String,
    var parentCarousel: CarouselSpec? = null
) : UiElementSpec(
    type
) {
  /**
   * In JSON these values appear as the camel-case names given, not as the constant names.
   */
  enum class Style {
    @Json(name = "small")
    SMALL,
    @Json(name = "medium")
    MEDIUM,
    @Json(name = "big")
    BIG,

    @Json(name = "recentlyViewed")
    RECENTLY_VIEWED
  }
}
