/*
 * A search result item carrying a banner type and content made of a description and an Upsell,
 * with a fixed item id and content type.
 */
package com.bravaren.core.domain.model.offer

data class LuxPlusBanner(
    val type: String,
    val content: Content
) : SearchResultItem {
    data class Content(
        val description: String,
        val upsell: Upsell,
    )

    override val itemId: String = "search_item_lux_plus_banner"
    override val itemContentType: String = "lux_plus_banner"
}
