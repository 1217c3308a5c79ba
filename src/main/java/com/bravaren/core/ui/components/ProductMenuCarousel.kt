/*
 * Renders an optional heading above a sideways-scrolling row of tappable chips, built from a
 * ProductMenuCarouselUiModel. The public composable lays out the title and the row, then hands
 * each item to the private Item helper. Item wraps ChipLabel and forwards the item's action as its
 * click handler. Only the first and last chips get outer padding, so the row is inset at both ends
 * while the chips between are separated only by the row's fixed spacing.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.model.ProductMenuCarouselUiModel
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
fun ProductMenuCarousel(uiModel: ProductMenuCarouselUiModel) {
    Column(
        modifier = Mod.stick.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // When title is null, neither the text nor the spacer below it is emitted, so the row sits
        // at the top of the column.
        uiModel.title?.let { title ->
            Text(
                text = title,
                modifier = Modifier.padding(
                    horizontal = Spacing.double, vertical = 0.dp,
                ),
                style = LuxStyle.body2Medium,
            )
            VerticalSpacer(Spacing.normal)
        }

        // The row scrolls on its own remembered state, so a long list overflows sideways instead
        // of wrapping, and the scroll position lives only as long as this composition.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
            verticalAlignment = Alignment.Top,
        ) {
            // Edge flags come from position alone: with eight items, index 0 gets start padding
            // and index 7 gets end padding. A single item gets both, and an empty list draws an
            // empty row.
            uiModel.items.forEachIndexed { index, item ->
                Item(
                    item = item,
                    applyStartPadding = index == 0,
                    applyEndPadding = index == uiModel.items.size - 1,
                )
            }
        }
    }
}

@Composable
private fun Item(
    item: ProductMenuCarouselUiModel.Item,
    applyStartPadding: Boolean,
    applyEndPadding: Boolean,
) {
    // The padding sits on the chip's own modifier, so the end insets are part of the scrolled
    // content and move with the first and last chips.
    ChipLabel(
        text = item.text,
        modifier = Modifier
            .padding(
                start = if (applyStartPadding) Spacing.double else 0.dp,
                end = if (applyEndPadding) Spacing.double else 0.dp,
            ),
        iconRes = item.iconResId,
        onClick = { item.action() },
    )
}

@Preview
@Composable
private fun PreviewProductMenuCarousel() {
    // The preview passes a null title and null icon resources, so it shows only text chips in the
    // scrolling row, with no heading.
    ProductMenuCarousel(
        ProductMenuCarouselUiModel(
            title = null,
            items = listOf(
                ProductMenuCarouselUiModel.Item(
                    "Tours",
                    null,
                    {},
                ),
                ProductMenuCarouselUiModel.Item(
                    "Cruises",
                    null,
                    {},
                ),
                ProductMenuCarouselUiModel.Item(
                    "Tours & Cruises",
                    null,
                    {},
                ),
                ProductMenuCarouselUiModel.Item(
                    "Hotels",
                    null,
                    {},
                ),
                ProductMenuCarouselUiModel.Item(
                    "Flights",
                    null,
                    {},
                ),
                ProductMenuCarouselUiModel.Item(
                    "Experiences",
                    null,
                    {},
                ),
                ProductMenuCarouselUiModel.Item(
                    "Ultra Lux",
                    null,
                    {},
                ),
                ProductMenuCarouselUiModel.Item(
                    "Car Hire",
                    null,
                    {},
                ),
            ),
        )
    )
}
