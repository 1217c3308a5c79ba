package com.bravaren.core.domain.model

/**
 * Only id and title are guaranteed non-null for implementers.
 */
interface TrendingDestinationItem {
    val id: String
    val title: String
    val slug: String?
    val imageId: String?
    val imageUrl: String?
}
