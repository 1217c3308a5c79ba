/*
 * Lays out selectable cards in a grid driven by a controller. MultiSelectionView collects the
 * controller's rows and hands each one to ItemsRow, which splits the full width into
 * controller.columns equal slots. MultiSelectionItem draws the card in each filled slot. It reads
 * the item's own selected flow to pick its border and check mark, and it passes taps to
 * controller::onClick, so selection changes come back through the controller rather than through
 * local state. Images load through a CloudinaryUrlResolver taken from Koin, and a placeholder is
 * drawn when an item has no image spec.
 */
package com.bravaren.feature.travelpreference.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.model.Media
import com.bravaren.core.ui.R.drawable as drawableR
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.travelpreference.LocationPlaceholder
import org.koin.androidx.compose.get

@Composable
internal fun MultiSelectionView(
    controller: MultiSelectionViewController,
    imageModifier: Modifier,
    modifier: Modifier = Modifier,
    showBorderWhenNotSelectedOnItems: Boolean = true
) {
    // The column is rebuilt from whatever list the controller last emitted. A row's layout depends
    // only on its items and on controller.columns.
    val rows by controller.rows.collectWhenStarted()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        rows.forEach { row ->
            ItemsRow(
                model = row,
                columns = controller.columns,
                imageModifier = imageModifier,
                showBorderWhenNotSelectedOnItems = showBorderWhenNotSelectedOnItems,
                onClick = controller::onClick
            )

            // This spacer follows every row, including the last one, so the column always ends
            // with a triple-spacing gap below its final row.
            VerticalSpacer(Spacing.triple)
        }
    }

}

@Composable
private fun ItemsRow(
    model: MultiSelectionRowUiModel,
    columns: Int,
    imageModifier: Modifier,
    showBorderWhenNotSelectedOnItems: Boolean,
    onClick: (MultiSelectionItemUiModel) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The loop counts slots up to columns, not up to the row's item count, so a short row
        // still reserves every slot and its cards line up with the full rows above. For example,
        // with 3 columns and 2 items, the row shows two cards and one empty slot, each a third of
        // the width.
        for (index in 0 until columns) {
            // Padding is applied after weight, so it comes out of each slot's equal share. Outer
            // edges get 0 and inner edges get Spacing.normal on each side, so neighbouring cards
            // sit two Spacing.normal apart while the row stays flush with its parent.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(
                        start = if (index == 0) 0.dp else Spacing.normal,
                        end = if (index == columns - 1) 0.dp else Spacing.normal
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // when row is partially filled show empty space instead
                if (index < model.items.size) {
                    MultiSelectionItem(
                        modifier = Modifier.fillMaxWidth(),
                        imageModifier = imageModifier,
                        model = model.items[index],
                        showBorderWhenNotSelected = showBorderWhenNotSelectedOnItems,
                        onClick = onClick
                    )
                } else {
                    Spacer(modifier = Modifier.fillMaxWidth())
                }

            }
        }
    }
}

@Composable
private fun MultiSelectionItem(
    modifier: Modifier = Modifier,
    imageModifier: Modifier,
    model: MultiSelectionItemUiModel,
    showBorderWhenNotSelected: Boolean,
    onClick: (MultiSelectionItemUiModel) -> Unit
) {
    // The resolver is looked up from Koin each time an item composes.
    val imageUrlResolver: CloudinaryUrlResolver = get()

    // The selected state is read here, inside each item, so a change to one item's flow recomposes
    // that card rather than the whole grid.
    val isSelected by model.selected.collectAsState()

    // A selected card always gets the main-content border, whatever showBorderWhenNotSelected
    // says. An unselected card gets the light border only when that flag is true, and otherwise no
    // border.
    val overlayModifier = when {
        isSelected -> Modifier.border(
            width = 2.dp,
            color = Lux.colors.mainContent,
            shape = RoundedCornerShape(Spacing.half)
        )
        showBorderWhenNotSelected -> Modifier.border(
            width = 2.dp,
            color = Lux.colors.backgrounds.light,
            shape = RoundedCornerShape(Spacing.half)
        )
        else -> Modifier
    }

    // With indication null, a tap shows no ripple, so the border and check mark are the only
    // visual feedback on selection.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null
        ) { onClick(model) },
        verticalArrangement = Arrangement.spacedBy(Spacing.normal),
        horizontalAlignment = Alignment.Start
    ) {

        Box(
            modifier = overlayModifier.fillMaxWidth(),
            contentAlignment = Alignment.TopEnd,
        ) {
            // Both branches place imageModifier after fillMaxWidth and before clip. This way the
            // caller's sizing applies equally to the image and the placeholder, and the rounded
            // corners follow the final size.
            if (model.imageSpec != null) {
                Image(
                    painter = createPainterForMedia(
                        model.imageSpec as Media,
                        imageUrlResolver::resolveImageUrl,
                        model.imageScale
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(imageModifier)
                        .clip(RoundedCornerShape(Spacing.half)),
                    contentScale = model.imageScale
                )
            } else {
                LocationPlaceholder(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(imageModifier)
                        .clip(RoundedCornerShape(Spacing.half)),
                )
            }

            // Because the enclosing Box aligns content TopEnd, the check mark sits in the
            // top-right corner, inset by Spacing.normal.
            if (isSelected) {
                Box(modifier = Modifier.padding(Spacing.normal), contentAlignment = Alignment.TopStart) {
                    CheckMark()
                }
            }
        }

        // The row is skipped when there is neither a title nor a notification setting, so the
        // Column's spacedBy gap does not leave empty space under the image.
        if (model.title != null || model.notificationSetting != null) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                model.title?.let { title ->
                    Text(text = title, style = LuxStyle.noteHeadingMedium.withoutFontPadding())
                }

                model.notificationSetting?.let { notificationSetting ->
                    val isOn by notificationSetting.isOn.collectWhenStarted()
                    if (isOn) {
                        Icon(
                            painter = painterResource(id = drawableR.ic_bell_ring_solid),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = Spacing.normal)
                                .size(Spacing.double),
                            tint = Lux.colors.iconTint
                        )
                    }
                }

            }
        }

    }
}

@Composable
private fun CheckMark() {
    // Draws a badge filled with the secondary colour and 2dp rounded corners. The icon's inner
    // padding sets the badge's size.
    Box(
        modifier = Modifier.background(
            color = Lux.colors.material.secondary,
            shape = RoundedCornerShape(2.dp)
        ),
        contentAlignment = Alignment.TopStart
    ) {
        Icon(
            painter = painterResource(id = drawableR.ic_checkmark),
            contentDescription = null,
            modifier = Modifier.padding(Spacing.normal),
            tint = Lux.colors.material.onSecondary
        )
    }
}
