/*
 * Groups string constants for search result items. ItemId holds identifiers for header, footer and
 * banner entries; ItemContentType holds content-type tags, including one for offers.
 */
package com.bravaren.core.domain.model.offer

internal object Constants {
    internal object ItemId {
        internal const val ULTRA_LUX_HEADER = "search_item_ultra_lux_header"
        internal const val ULTRA_LUX_FOOTER = "search_item_ultra_lux_footer"
        internal const val DESTINATION_SEARCH_HEADER = "search_item_destination_search_header"
        internal const val RESULT_COUNT_HEADER = "search_item_result_count_header"
        internal const val BEST_OF_BANNER = "search_item_best_of_banner"
        internal const val LUX_PLUS_BANNER = "search_item_lux_plus_banner"
    }

    /**
     * These values differ from the ItemId ones, for example best_banner versus
     * search_item_best_of_banner, so the two sets cannot be swapped; only this set has OFFER.
     */
    internal object ItemContentType {
        internal const val ULTRA_LUX_HEADER = "ultra_lux_header"
        internal const val ULTRA_LUX_FOOTER = "ultra_lux_footer"
        internal const val OFFER = "offer"
        internal const val DESTINATION_SEARCH_HEADER = "destination_search_header"
        internal const val RESULT_COUNT_HEADER = "result_count_header"
        internal const val BEST_OF_BANNER = "best_banner"
        internal const val LUX_PLUS_BANNER = "lux_plus_banner"
    }
}
