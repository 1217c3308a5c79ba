/*
 * Holds a list of marketing banners, each with identifiers, a link, an ordering number, a mobile
 * image with an optional tablet image, and optional start and end dates.
 */
package com.bravaren.android.jupiter.layout.domain

import java.util.Date

data class MarketingBannersBlockSpec(
        val banners: List<MarketingBannerSpec>
) : UiElementSpec(ElementType.MarketingBannersBlock) {

    data class MarketingBannerSpec(
            val id: String,
            val title: String,
            val slug: String,
            val url: String,
            val order: Int,
            val imageMobile: String,
            val imageTablet: String?,
            val startDate: Date?,
            val endDate: Date?
    )
}
