package com.bravaren.android.jupiter.base.utils

import com.bravaren.core.domain.model.Media
import com.bravaren.core.domain.model.VideoSpec

/**
 * Returns 0-based index of first [VideoSpec] item in the list. Null if does not have any.
 */
fun List<Media>.videoSpecIndex(): Int? {
    this.forEachIndexed { index, item ->
        if (item is VideoSpec) return index
    }
    return null
}

/**
 * Only the first VideoSpec moves. With no VideoSpec, the receiver itself is returned, not a copy.
 */
fun List<Media>.moveVideoSpecToSecondPosition(): List<Media> {
    val videoSpecIndex = videoSpecIndex()
    if (videoSpecIndex != null) {
        val videoSpec = this[videoSpecIndex]
        return this.toMutableList().apply {
            removeAt(videoSpecIndex)
            // Index 1 is counted after the removal, so [a, b, V] becomes [a, V, b].
            add(minOf(1, size), videoSpec)
        }
    }
    return this
}
