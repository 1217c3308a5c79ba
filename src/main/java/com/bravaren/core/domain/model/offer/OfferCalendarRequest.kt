/*
 * Carries an offer calendar request: region, optional room type, duration and occupancy list.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferCalendarRequest(
  val region: String,
  val roomTypeId: String?,
  val duration: Int,
  val occupancy: List<OfferOccupancyRequest>,
)
