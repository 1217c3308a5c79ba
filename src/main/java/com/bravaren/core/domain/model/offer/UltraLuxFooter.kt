/*
 * Singleton search result item with a constant id and content type.
 */
package com.bravaren.core.domain.model.offer

object UltraLuxFooter : SearchResultItem {
    override val itemId: String
        get() = "search_item_ultra_lux_footer"
    override val itemContentType: String
        get() = "ultra_lux_footer"
}
