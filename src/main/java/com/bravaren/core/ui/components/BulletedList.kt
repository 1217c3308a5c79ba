/*
 * Renders a vertical list of text rows, each prefixed by a drawable icon or a dot glyph, capped at
 * a row limit, with a clickable label shown when items were cut off. The String overload turns
 * each string into a BulletedItem, adding a checkmark drawable only for the CHECKMARK type. It
 * then hands off to the BulletedItem overload, which does all the layout. The dialog composable
 * puts an uncapped list inside a full-screen surface with a toolbar, a divider and a vertically
 * scrolling column.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.R
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing

@Composable
fun BulletedList(
    items: List<String>,
    maxListSize: Int = Int.MAX_VALUE,
    type: BulletedListType = BulletedListType.BULLET,
    viewAllLabel: String? = null,
    viewAllArrangement: Arrangement.Horizontal = Arrangement.Start,
    spacing: Dp = Spacing.normal,
    onAction: () -> Unit
) {
    // For BULLET the icon stays null, so each row falls back to the dot text prefix in the layout
    // overload.
    val bulletedItems = items.map {
        BulletedItem(it, if (type == BulletedListType.CHECKMARK) R.drawable.ic_checkmark else null)
    }
    BulletedList(bulletedItems, maxListSize, viewAllLabel, viewAllArrangement, spacing, onAction)
}

@Composable
fun BulletedList(
    items: List<BulletedItem>,
    maxListSize: Int = Int.MAX_VALUE,
    viewAllLabel: String? = null,
    viewAllArrangement: Arrangement.Horizontal = Arrangement.Start,
    spacing: Dp = Spacing.normal,
    onAction: () -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // take caps the drawn rows: with 5 items and maxListSize 3, only indices 0 to 2 render; a
        // negative maxListSize makes take throw.
        items.take(maxListSize).forEachIndexed { index, item ->
            val style = if (item.isBold) {
                LuxStyle.body2Medium
            } else {
                LuxStyle.body2
            }
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Icons get a top offset of Spacing.half only for bold items; plain items are
                // aligned flush to the row top.
                if (item.icon != null) {
                    Row(
                        modifier =
                            Modifier
                                .padding(top = if (item.isBold) Spacing.half else 0.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Icon(
                            painter = painterResource(id = item.icon),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp)
                        )
                        HorizontalSpacer(10.dp)
                    }
                } else {
                    // The dot shares the item's text style, so bold items get a medium-weight dot.
                    Text(text = "· ", style = style)
                }
                Text(text = item.name, style = style)
            }
            // A gap follows a row unless the next index reaches the cap or the row is bold; with
            // cap 3, index 2 gives 3 < 3, so no gap. With the default Int.MAX_VALUE cap, the last
            // row still gets a trailing gap.
            if (index + 1 < maxListSize && !item.isBold) {
                Spacer(modifier = Modifier.height(spacing))
            }
        }

        // The label needs both truncation and a non-null label; with 5 items and cap 3 it shows,
        // while with 3 items and cap 3 it does not.
        if (items.size > maxListSize && viewAllLabel != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = viewAllArrangement,
                verticalAlignment = Alignment.Top
            ) {
                // The click offset is ignored, so a tap anywhere on the label calls onAction.
                ClickableText(
                    modifier = Mod.stick,
                    text = buildAnnotatedString { append(viewAllLabel) },
                    style = LuxStyle.body2Link,
                    onClick = { onAction() }
                )
            }
        }
    }
}

@Composable
fun BulletedListDialogContent(title: String?, items: List<String>, onBackPressed: () -> Unit) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            LuxToolbar(title, onBackPressed)
            Divider(color = Palette.black8, thickness = 1.dp)
            // The remembered scroll state keeps the scroll position across recompositions.
            Column(
                modifier = Mod.brick.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Mod.stick)
                // With an unlimited cap and no label, every item renders and the view-all row
                // never appears, so the End arrangement and the empty action have no visible
                // effect.
                BulletedList(
                    items = items,
                    maxListSize = Int.MAX_VALUE,
                    viewAllArrangement = Arrangement.End,
                    onAction = {}
                )
            }
        }
    }
}
