/*
 * Renders a titled, horizontally scrolling row of in-stay experience cards from a view model's UI
 * state, and draws nothing when that state has no items. RenderInStayExperiences gets its view
 * model from Koin, with the spec passed as a parameter, and reads the view model's uiModel. It
 * also looks up one CloudinaryUrlResolver from the Koin root scope. Each item goes to
 * InStayExperience, which uses that resolver to build its image and calls the item's onClick when
 * the card is tapped.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.layout.domain.CarouselInStayExperienceSpec
import com.bravaren.android.jupiter.layout.model.InStayExperienceUiModel
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.mappers.rememberOfferTypeLabelUiModel
import com.bravaren.core.ui.offer.OfferTypeLabel
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

/**
 * Fixed card width. The image fills this width, so every card in the row is the same size.
 */
private val IN_STAY_WIDTH = 275.dp
/**
 * Height of each card's image, which is cropped to fit width by height.
 */
private val IN_STAY_HEIGHT = 132.dp

/**
 * By default, Koin builds the view model with the spec as its parameter, so callers normally pass
 * only the spec.
 */
@Composable
fun RenderInStayExperiences(
    spec: CarouselInStayExperienceSpec,
    model: InStayExperienceViewModel = koinViewModel { parametersOf(spec) },
) {
    // Reading state.value below ties this composable to uiModel, so a new emission redraws the
    // section.
    val state = model.uiModel.collectWhenStarted()

    // Wrapped in remember so the resolver is fetched from the Koin root scope once, not on every
    // recomposition.
    val cloudinaryUrlResolver = remember {
        GlobalContext.get().scopeRegistry.rootScope.get<CloudinaryUrlResolver>()
    }

    // An empty item list hides the whole section, including the title and subtitle.
    if (state.value.items.isEmpty()) {
        return
    } else {
        Column(
            modifier = Mod.frame,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MarkdownText(
                text = state.value.title,
                modifier = Mod.stick,
                style = LuxStyle.pageHeading
            )
            Text(
                text = state.value.subtitle,
                style = LuxStyle.body2

            )
            VerticalSpacer(height = Spacing.double)
            // The row scrolls sideways because the fixed-width cards together can be wider than
            // the screen.
            Row(
                modifier = Mod.stick.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                state.value.items.forEachIndexed { index, it ->
                    InStayExperience(
                        model = it,
                        urlResolver = cloudinaryUrlResolver
                    )
                    // Spacers go only between cards. For three items, indices 0 and 1 are followed
                    // by a spacer and index 2 is not, giving two spacers.
                    if (index != state.value.items.size - 1) {
                        HorizontalSpacer(
                            width = Spacing.double
                        )
                    }
                }

            }
        }
    }
}

@Composable
private fun InStayExperience(
    model: InStayExperienceUiModel,
    urlResolver: CloudinaryUrlResolver
) {
    // The whole card is the click target, and a tap forwards to the item's own onClick.
    Column(
        modifier = Modifier
            .width(IN_STAY_WIDTH)
            .clickable {
                model.onClick.invoke()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The image has no content description, so accessibility services do not announce it.
        Image(
            painter = createPainterForMedia(
                model.image,
                urlResolver::resolveImageUrl
            ),
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .height(IN_STAY_HEIGHT),
            contentDescription = null
        )
        // Each optional line is left out when its value is null. The location is aligned to the
        // card's end, unlike the other lines.
        model.location?.let {
            Text(
                modifier = Mod.stick.align(Alignment.End),
                text = it,
                style = LuxStyle.subscriptLite
            )
        }
        model.category?.let {
            Text(
                text = it,
                style = LuxStyle.subscriptLite
            )
        }
        // The name is limited to two lines and ends with an ellipsis if it is longer.
        Text(
            text = model.name,
            style = LuxStyle.bodyMedium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        model.provider?.let {
            Text(
                modifier = Mod.stick,
                text = it,
                style = LuxStyle.subscript
            )
        }
        // Only FLASH and LPC offers show a type label; every other type shows none. The label is
        // built with no sub-category and as not promoted.
        if (model.type == HotelType.FLASH || model.type == HotelType.LPC) {
            val labelModel = rememberOfferTypeLabelUiModel(
                contentType = model.type,
                category = null,
                isPromoted = false
            )
            OfferTypeLabel(labelModel)
        }
        // This gap of triple plus double spacing separates the text above from the price block.
        VerticalSpacer(height = Spacing.triple + Spacing.double)

        PriceBlock(model.priceUiModel)
    }
}
