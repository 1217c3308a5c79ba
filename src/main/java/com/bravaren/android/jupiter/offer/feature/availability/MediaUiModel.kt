package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.domain.model.Media
import java.io.Serializable

/**
 * A room image carried by its Cloudinary id only; the carousel resolves the id to a URL, so there
 * is no direct preview URL. Serializable because it travels inside NavRoomDetails.
 */
data class MediaUiModel(
    val id: String,
) : Media, Serializable {
    override val previewId: String get() = id
    override val previewUrl: String? get() = null
}
