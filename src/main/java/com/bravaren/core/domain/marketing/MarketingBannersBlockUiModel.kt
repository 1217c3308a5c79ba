/*
 * Groups banner items with a flag for tablet layout.
 */
package com.bravaren.core.domain.marketing

data class MarketingBannersBlockUiModel(
    val items: List<MarketingBannerItemUiModel>,
    val isTablet: Boolean,
)
