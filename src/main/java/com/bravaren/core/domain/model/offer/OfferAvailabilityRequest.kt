/*
 * Carries a required region and an optional roomTypeId.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(
  generateAdapter = true,
)
data class OfferAvailabilityRequest(
  val region: String,
  val roomTypeId: String?,
)
