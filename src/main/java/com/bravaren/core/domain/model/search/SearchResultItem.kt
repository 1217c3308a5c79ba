/*
 * Sealed base for search result items, each carrying a string-backed type tag.
 */
package com.bravaren.core.domain.model.search

sealed class SearchResultItem(public val type: SearchItemType) {
    enum class SearchItemType(val type: String) {
        Offer("offer"),
        HiddenOffer("hiddenOffer"),
        Unknown("")
    }
}
