/*
 * Describes the page an occupancy belongs to, with optional offer and level details that default
 * to null.
 */
package com.bravaren.core.ui.occupancy

class UIOccupancyParent(
    val pageType: PageType,
    val offerId: String? = null,
    val offerCategory: String? = null,
    val levelName: String? = null,
    val levelType: String? = null
) {

    /**
     * Each page type carries a fixed lowercase string value.
     */
    enum class PageType(val value: String) {
        LISTING("listing"), OFFER("offer"), PREFERENCE("preference")
    }
}
