package com.bravaren.core.domain.model

/**
 * id and title may be null (a layout item block can come without a place id or title).
 */
interface TrendingDestinationItem {
    val id: String?
    val title: String?
    val slug: String?
    val imageId: String?
    val imageUrl: String?
}
