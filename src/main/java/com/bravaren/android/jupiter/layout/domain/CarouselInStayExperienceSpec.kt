/*
 * In-stay-experience carousel element; all five fields and the nested hotel name are non-null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CarouselInStayExperienceSpec(
  val slug: CarouselType,
  val title: String,
  val style: CarouselStyle,
  val cards: List<CardSpec>,
  val content: Content
): UiElementSpec(ElementType.CarouselInStayExperience) {
  data class Content(
    val hotelName: String
  )
}
