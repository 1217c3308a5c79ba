/*
 * Models a search-result banner as a closed set of variants, each passing its fixed Style to the
 * base constructor so callers can branch on either the style or the subclass.
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.RouteSpec
import com.bravaren.core.domain.model.offer.Upsell
import com.squareup.moshi.JsonClass

sealed class OfferBanner (val style: Style) {

    @JsonClass(generateAdapter = true)
    class BestOf(
        val description: String,
        val titledRoute: TitledRoute?
    ) : OfferBanner(Style.BestOf) {

        class TitledRoute(
            val title: String,
            val route: RouteSpec
        )
    }

    @JsonClass(generateAdapter = true)
    class LuxPlus(
        val description: String,
        val upsell: Upsell
    ) : OfferBanner(Style.LuxPlus)

    @JsonClass(generateAdapter = true)
    class Unknown : OfferBanner(Style.Unknown)

    /**
     * Each constant pairs with a lowercase string in value, such as LuxPlus with "luxPlus".
     */
    enum class Style(val value: String) {
        BestOf("bestOf"),
        LuxPlus("luxPlus"),
        Unknown("unknown")
    }
}
