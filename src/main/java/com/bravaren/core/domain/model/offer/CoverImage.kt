/*
 * Image record read from JSON that exposes its id and url as a Media preview; only id is required.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Media
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CoverImage(
  val id: String,
  val url: String? = null,
  val title: String? = null
) : Media {
  override val previewId: String get() = id

  override val previewUrl: String? get() = url
}
