/*
 * Holds a playable URL together with an integer width and height.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayableSpec(
  val url: String,
  val width: Int,
  val height: Int
)
