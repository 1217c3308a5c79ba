package com.bravaren.core.domain.model

/**
 * Implementations must supply a non-null preview URL and id.
 */
interface Media {
    val previewUrl: String
    val previewId: String

    companion object {
        const val VIDEO_MEDIA_POSITION_IN_LIST = 1
    }
}
