/*
 * Builds one fixed preview tree. The lazy delegate creates it on first read of tree and returns
 * the same instance on every later read. The same CarouselSpec object fills both rows, and the
 * same SectionSpec object fills both sections, so the tree is made of shared references rather
 * than copies.
 */
package com.bravaren.android.jupiter.layout.ui

import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.CarouselStyle
import com.bravaren.android.jupiter.layout.domain.HeroContentId
import com.bravaren.android.jupiter.layout.domain.OfferContentIdSpec
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.android.jupiter.layout.domain.SectionType
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.core.domain.model.ImageSpec

/**
 * Sample layout tree for previews: a screen with two sections, each showing one featured carousel
 * of 101 cards twice.
 */
internal object JupiterUiLayoutSampleData {
    /**
     * The default lazy mode is synchronized, so concurrent preview reads still build the tree only
     * once.
     */
    val tree: UiElementSpec by lazy {
        // Every card shares offer id "offer_id"; only the image id and title carry the index.
        val carousel = CarouselSpec(
            style = CarouselStyle.FEATURED,
            cards = (0..100).map {
                // (0..100) is inclusive, giving indices 0 to 100. Card 7, for example, gets image
                // id "image id 7." with its trailing period and title "cardTitle 7".
                CardSpec(
                    actions = null,
                    analyticsParameters = CardSpec.AnalyticsParameters(0, null, "", null, null, null),
                    category = "hotel",
                    contentId = OfferContentIdSpec("offer_id"),
                    description = "description",
                    image = ImageSpec("image id $it.", ""),
                    title = "cardTitle $it",
                    slug = null,
                    caption = "caption",
                    content = CardSpec.CardContent(),
                )
            },
            title = "Title",
            subtitle = "Subtitle",
            category = CarouselCategory.Tour,
            actions = null,
            filters = null,
            slug = null,
            tags = null,
        )
        // Both rows point at one carousel, so a section lists 202 cards backed by only 101
        // CardSpec objects.
        val section = SectionSpec(
            title = "Section title",
            subtitle = "Section subtitle",
            rows = listOf(carousel, carousel),
            slug = SectionType.UNKNOWN,
        )
        // Two sections of two rows give 4 carousels and 2 × 2 × 101 = 404 card slots. The hero
        // content id is an empty string.
        ScreenSpec(
            title = "screen title",
            contentId = HeroContentId("", HeroContentId.Category.Offer),
            sections = listOf(section, section),
        )
    }
}
