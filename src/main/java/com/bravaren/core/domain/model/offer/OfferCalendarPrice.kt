/*
 * Holds price data for a calendar entry where only minimum is required, and every other field,
 * including luxPlus, may be null.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.price.LuxPlusPrice
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferCalendarPrice(
  val minimum: Double,
  val value: Double?,
  val discount: Double?,
  val average: Double?,
  val luxPlus: LuxPlusPrice?,
  val isPromotion: Boolean?,
  val isIndicative: Boolean?,
)
