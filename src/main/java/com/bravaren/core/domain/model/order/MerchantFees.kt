/*
 * Pairs a fee identifier with its numeric amount; both values are required.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class MerchantFees(
  public val id: String,
  public val amount: Double,
)
