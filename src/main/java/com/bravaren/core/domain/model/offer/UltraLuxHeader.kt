/*
 * A singleton search result entry whose identifier and content type are fixed strings.
 */
package com.bravaren.core.domain.model.offer

object UltraLuxHeader : SearchResultItem {
    override val itemId: String
        get() = "search_item_ultra_lux_header"
    override val itemContentType: String
        get() = "ultra_lux_header"
}
