package com.bravaren.core.domain.model.offer

/**
 * Lets search results expose each item's id and content type in the same way.
 */
interface SearchResultItem {
    val itemId: String
    val itemContentType: String
}
