package com.bravaren.core.domain.model

/**
 * The preview URL and id may each be null.
 */
interface Media {
    val previewUrl: String?
    val previewId: String?

    companion object {
        const val VIDEO_MEDIA_POSITION_IN_LIST = 1
    }
}
