/*
 * Describes a video as a thumbnail plus an optional playable source, exposing their URLs as the
 * PlayableMedia preview and playable URLs; previewId is always null.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoSpec(
    val thumbnail: ThumbnailSpec,
    val playable: PlayableSpec? = null
) : PlayableMedia {
  override val previewUrl: String
    get() = thumbnail.url
  override val playableUrl: String?
    get() = playable?.url
  override val previewId: String?
    get() = null
}
