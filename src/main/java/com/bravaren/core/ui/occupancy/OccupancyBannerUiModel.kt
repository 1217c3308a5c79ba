/*
 * Banner flags. Allowed is fixed, but applied and adjusted can change in place.
 */
package com.bravaren.core.ui.occupancy

data class OccupancyBannerUiModel(
    val allowed: Boolean = false,
    var applied: Boolean = false,
    var adjusted: Boolean = false
)
