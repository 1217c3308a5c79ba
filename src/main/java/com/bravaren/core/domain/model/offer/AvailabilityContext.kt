/*
 * Maps status strings from JSON onto constants through their @Json names; UNKNOWN has no JSON
 * name. isPropertySearch is true for both MATCHED_PROPERTY values, while
 * isPropertySearchWithFlexibleDates is true only for the flexible one.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json

enum class AvailabilityContext {
  @Json(name = "available") AVAILABLE,
  @Json(name = "soldOut") SOLD_OUT,
  @Json(name = "exceedMaxGuestCapacity") MAX_GUEST_EXCEEDED,
  @Json(name = "matchedProperty") MATCHED_PROPERTY,
  @Json(name = "matchedPropertyFlexibleDates") MATCHED_PROPERTY_FLEXIBLE_DATES,
  @Json(name = "outOfRange") FLIGHT_OUT_OF_RANGE,
  @Json(name = "sameAirport") FLIGHT_SAME_AIRPORT,
  UNKNOWN;

  fun isAvailable() = this == AVAILABLE

  fun isSoldOut() = this == SOLD_OUT

  fun isCapacityExceeded() = this == MAX_GUEST_EXCEEDED

  fun isPropertySearchWithFlexibleDates() = this == MATCHED_PROPERTY_FLEXIBLE_DATES

  fun isPropertySearch() = this == MATCHED_PROPERTY || this == MATCHED_PROPERTY_FLEXIBLE_DATES
}
