package com.bravaren.core.domain.model

/**
 * Body of the free-preview start call: only the region.
 */
data class FreePreviewStartRequest(
    val region: String?
)
