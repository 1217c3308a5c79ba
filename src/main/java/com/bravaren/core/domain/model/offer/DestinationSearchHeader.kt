/*
 * Describes a header row within search results, with a count and a kind.
 */
package com.bravaren.core.domain.model.offer

data class DestinationSearchHeader(
    val text: String?,
    val count: Int,
    val type: Type
) : SearchResultItem {

    /**
     * The id depends only on type, so two headers of one type share an id.
     */
    override val itemId =
        "search_item_destination_search_header_${type.name}"

    override val itemContentType = "destination_search_header"

    enum class Type {
        DestinationTarget,
        DestinationSimilar,
        PropertySimilar,
        Generic,
    }
}
