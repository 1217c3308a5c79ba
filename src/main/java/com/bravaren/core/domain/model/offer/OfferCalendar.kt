/*
 * Holds an offer's calendar data. The JSON key calendar maps to years, and
 * suggestedPromotionContext may be null.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
  generateAdapter = true,
)
data class OfferCalendar(
  val context: AvailabilityContext,
  @Json(name = "calendar") val years: List<OfferCalendarYear>,
  val availability: OfferAvailability,
  val validCapacityRoomTypeIds: List<String>,
  val suggestedPromotionContext: PromotionContext?,
)
