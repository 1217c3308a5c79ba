/*
 * Carousel filter option; only title and icon may be missing or null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarouselFilter(
  val title: String?,
  val value: String,
  val icon: String?,
  val selected: Boolean
)
