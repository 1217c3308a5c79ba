package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.runtime.Composable
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselCardSpec

// Renders a card by its style, choosing between the small and the normal offer card.
@Composable
fun RenderCardSpec(
    cardSpec: CardSpec,
    imageUrlResolver: (String, Transformation<*>) -> String,
    carouselType: String? = null,
    itemPosition: Int? = null
) {
    // Only SMALL gets the small card; every other style, including any added later, falls back to
    // the normal card.
    when (cardSpec.style) {
        CarouselCardSpec.Style.SMALL -> SmallOfferCard(
            cardSpec, carouselType, itemPosition, imageUrlResolver
        )
        else -> NormalOfferCard(cardSpec, carouselType, itemPosition, imageUrlResolver)
    }
}
