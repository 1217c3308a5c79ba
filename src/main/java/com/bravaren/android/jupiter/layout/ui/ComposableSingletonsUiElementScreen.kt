/*
 * Keeps a composable lambda in a mutable property that builds a sample screen spec and passes it
 * to RenderElement. The data nests cards in a featured carousel, carousels in a section and
 * sections in a screen, and reuses the same objects rather than building new ones. The two
 * trailing callbacks are stubs: one returns an empty string for any two arguments, and the other
 * does nothing.
 */
package com.bravaren.android.jupiter.layout.ui

import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.CarouselStyle
import com.bravaren.android.jupiter.layout.domain.HeroContentId
import com.bravaren.android.jupiter.layout.domain.OfferContentIdSpec
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.android.jupiter.layout.domain.SectionType
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.offer.HotelType

internal object `ComposableSingletons$UiElementScreenKt` {
    var `lambda-1`: @Composable () -> Unit = {
        // One carousel and one section, each shown twice
        val carousel = CarouselSpec(
            style = CarouselStyle.FEATURED,
            cards = (0..100).map {
                // Runs for each index of the inclusive range 0..100, giving 101 cards. The index
                // appears only in the image id and the title (for example "cardTitle 7"), and
                // every other field is identical. With the reuse below, the screen refers to 2 × 2
                // × 101 = 404 card specs.
                CardSpec(
                    null,
                    CardSpec.AnalyticsParameters(0, null, "", null, null, null),
                    "hotel",
                    OfferContentIdSpec("offer_id"),
                    "description",
                    ImageSpec("image id $it.", ""),
                    title = "cardTitle $it",
                    badge = null,
                    caption = "caption",
                    content = CardSpec.CardContent(hotelSubtype = HotelType.Subtype.UNKNOWN),
                )
            },
            title = "Title",
            rankOnPage = 1,
            subTitle = "Subtitle",
            category = CarouselCategory.Tour,
            actions = null,
            analytics = null,
            cardSections = null,
            emptyMessage = null,
        )
        val section = SectionSpec(
            title = "Section title",
            subtitle = "Section subtitle",
            carousels = listOf(carousel, carousel),
            type = SectionType.UNKNOWN,
        )
        RenderElement(
            ScreenSpec(
                title = "screen title",
                heroContentId = HeroContentId("", HeroContentId.Category.Offer),
                sections = listOf(section, section),
            ),
            { _, _ ->
                ""
            },
            {

            },
        )
    }
}
