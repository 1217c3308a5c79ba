/*
 * Holds nullable price, value and discount amounts with a required unit string.
 */
package com.bravaren.core.domain.model.price

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PricePackage(
  val price: Double?,
  val value: Double?,
  val discount: Double?,
  val unit: String
)
