package com.bravaren.core.domain.model.search

import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/**
 * Picks the subtype from the "style" field. An unrecognised style decodes to one shared
 * OfferBanner.Unknown instead of failing.
 */
val offerBannerJsonAdapter: PolymorphicJsonAdapterFactory<OfferBanner> = PolymorphicJsonAdapterFactory
    .of(OfferBanner::class.java, "style")
    .withSubtype(OfferBanner.BestOf::class.java, OfferBanner.Style.BestOf.value)
    .withSubtype(OfferBanner.LuxPlus::class.java, OfferBanner.Style.LuxPlus.value)
    .withDefaultValue(OfferBanner.Unknown())

/**
 * A banner shown above the search results; content is picked by its "style".
 */
data class SearchResultBanner(
    val content: OfferBanner
)
