/*
 * Holds burn-rate and OAuth settings; its JsonClass annotation makes Moshi use
 * VelocityConfigJsonAdapter.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VelocityConfig(
  val burnRate: Double,
  val burnMinimumPoints: Int,
  val oauthHost: String,
  val oauthTokenHost: String,
  val oauthClientId: String,
  val oauthSecret: String
)
