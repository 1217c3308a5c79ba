/*
 * Describes refund and cancellation terms. Every flag defaults to false and the text parts are
 * optional, so keys missing from the JSON fall back to these defaults.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CancellationPolicy(
  val refundable: Boolean = false,
  val isFlexibleCancellation: Boolean = false,
  val partiallyRefundable: Boolean = false,
  val policyLabelSuffix: String? = null,
  val content: Content? = null,
) {
  @JsonClass(generateAdapter = true)
  data class Content(
      val title: String,
      val message: String
  )
}
