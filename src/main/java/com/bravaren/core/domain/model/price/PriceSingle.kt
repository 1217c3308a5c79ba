/*
 * Holds a single price's amounts and required unit; discount, fullPrice and luxPlus default to
 * null.
 */
package com.bravaren.core.domain.model.price

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PriceSingle(
  val price: Double?,
  val value: Double?,
  val discount: Double? = null,
  val unit: String,
  val fullPrice: Double? = null,
  val luxPlus: LuxPlusPrice? = null
)
