/*
 * Describes one room shown during a stay: its images, texts, an optional package name and its
 * inclusions.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec

data class InStayRoom(
    val images: List<ImageSpec>,
    val overview: String,
    val roomName: String,
    val packageName: String?,
    val roomDetails: String,
    val inclusions: List<InStayInclusionSpec>,
)
