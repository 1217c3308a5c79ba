/*
 * Holds the search parameters for an offer-rooms request; only brand and roomTypeIds declare
 * defaults, and Moshi generates its JSON adapter.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class OfferRoomsRequest(
  val region: String,
  val brand: String? = null,
  val duration: Int?,
  val checkIn: Date?,
  val checkOut: Date?,
  val roomTypeIds: List<String>? = null,
  val occupancy: List<OfferOccupancyRequest>,
  val flightOrigin: String?
)
