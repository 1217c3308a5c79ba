/*
 * Data class holding one required, non-null client token read from JSON.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BraintreeInfo(
  val clientToken: String
)
