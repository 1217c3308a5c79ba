package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.Media
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CoverImage(
  val id: String,
  val url: String? = null,
  val title: String? = null
) : Media {
  /**
   * The preview id is always id; the preview URL may be null.
   */
  override fun getPreviewId(): String = id

  override fun getPreviewUrl(): String? = url
}
