/*
 * Compose building blocks for small labels and tappable chips. ChipLabel draws its row through
 * ChipBox, which supplies the background, rounded border, padding and fixed height. ChipTextBold
 * and ChipTextBoldBigText only choose a text style and paddings and hand them to ChipText.
 * ChipToggle and ChipDropdown build their own bordered rows with the same padding and height.
 * Every clickable chip wraps its click handler in debounce before passing it to clickable.
 */
package com.bravaren.core.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.R
import com.bravaren.core.ui.debounce
import com.bravaren.core.ui.roundedBorder
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing

/**
 * Padding is applied before height, so height fixes only the content area. The chip's full height
 * is Spacing.double plus twice Spacing.normal. The caller's modifier comes first, so any size it
 * sets applies outside the background and border.
 */
@Composable
fun ChipBox(
    modifier: Modifier = Modifier,
    background: Color = Lux.colors.material.primary,
    borderColor: Color = Lux.colors.primaryDivider,
    content: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = modifier
            .background(background)
            .roundedBorder(borderColor)
            .padding(Spacing.normal)
            .height(Spacing.double),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * The default textStyle is computed from enabled at call time. If a caller passes its own
 * textStyle, enabled only switches clickability and no longer changes the look.
 */
@Composable
fun ChipLabel(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    textStyle: TextStyle = if (enabled) LuxStyle.subscript else LuxStyle.subscriptLite,
    background: Color = Lux.colors.material.primary,
    borderColor: Color = Lux.colors.primaryDivider,
    @DrawableRes iconRes: Int? = null,
    additionalInfo: String? = null,
    additionalStyle: TextStyle = LuxStyle.tagLite,
    onClick: () -> Unit
) {
    // clickable is chained onto the caller's modifier before ChipBox adds background, border and
    // padding. The touch area therefore covers the whole chip, not just the text.
    ChipBox(
        modifier = modifier.clickable(
            enabled = enabled,
            onClick = debounce(onClick)
        ),
        background = background,
        borderColor = borderColor
    ) {
        // The optional leading icon has a null contentDescription, so accessibility services treat
        // it as decorative.
        if (iconRes != null) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.padding(
                    horizontal = Spacing.half
                )
            )
        }
        // maxLines = 1 keeps the label on one line so it fits the fixed row height.
        Text(
            text = text,
            maxLines = 1,
            style = textStyle
        )

        // The badge box is at least 15dp wide and exactly 15dp high. CircleShape rounds corners by
        // 50 percent, so a one-character value gives a circle, while longer text widens the box
        // into a pill.
        if (additionalInfo != null) {
            HorizontalSpacer(Spacing.half)
            Box(
                modifier = Modifier
                    .sizeIn(minWidth = 15.dp, minHeight = 15.dp, maxHeight = 15.dp)
                    .background(Lux.colors.material.secondary, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // The color is overridden with copy so the badge text uses onSecondary over the
                // secondary background, whatever color additionalStyle carries.
                Text(
                    text = additionalInfo,
                    maxLines = 1,
                    style = additionalStyle.copy(color = Lux.colors.material.onSecondary)
                )
            }

        }
    }
}

/**
 * backgroundColor has no default, so every caller must supply it. The corner radius is
 * Spacing.normal + Spacing.half. The paddings sit on the Text inside the Box, so the rounded
 * background also covers the padded area.
 */
@Composable
fun ChipText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = LuxStyle.tag.copy(color = Lux.colors.mainContent),
    backgroundColor: Color,
    paddings: PaddingValues = PaddingValues(
        horizontal = 4.dp,
        vertical = 3.dp
    )
) {
    Box(
        modifier = modifier
            .background(backgroundColor, RoundedCornerShape(Spacing.normal + Spacing.half)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            modifier = Modifier
                .padding(paddings),
            textAlign = TextAlign.Center,
            style = style
        )
    }
}

/**
 * Only the text style and paddings differ from ChipText. The top padding is Spacing.half, but the
 * bottom is a fixed 3.dp.
 */
@Composable
fun ChipTextBold(
    text: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    textColor: Color = Lux.colors.mainContent
) {
    ChipText(
            modifier = modifier,
            text = text,
            style = LuxStyle.tagMedium.copy(color = textColor),
            backgroundColor = backgroundColor,
            paddings = PaddingValues(
                start =  Spacing.normal,
                top = Spacing.half,
                end = Spacing.normal,
                bottom = 3.dp
            )
        )
}

/**
 * Arguments go to ChipText by position, so reordering ChipText's parameters would silently
 * mismatch them. The default paddings leave bottom unset, so it is 0dp.
 */
@Composable
fun ChipTextBoldBigText(
    text: String,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
    textColor: Color = Lux.colors.mainContent,
    paddings: PaddingValues = PaddingValues(
        start =  Spacing.normal,
        top = Spacing.quarter,
        end = Spacing.normal,
    )
) {
    ChipText(
        modifier,
        text,
        LuxStyle.subscriptMedium.copy(color = textColor),
        backgroundColor,
        paddings
    )
}

/**
 * Selection is shown only by the border color: primaryContent when selected, primaryDivider
 * otherwise. There is no modifier parameter, so callers cannot size or position this chip. Content
 * is top-aligned, unlike ChipBox's vertical centering.
 */
@Composable
fun ChipToggle(
    text: String,
    @DrawableRes iconRes: Int? = null,
    selected: Boolean,
    onClick: () -> Unit
) {
    val color = if (selected) Lux.colors.primaryContent else Lux.colors.primaryDivider
    Row(
        modifier = Modifier
            .border(1.dp, brush = SolidColor(color), shape = RoundedCornerShape(2.dp))
            .clickable(onClick = debounce(onClick))
            .padding(Spacing.normal)
            .height(Spacing.double),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        if (iconRes != null) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.padding(
                    horizontal = Spacing.half
                )
            )
        }
        Text(
            text = text,
            maxLines = 1,
            style = LuxStyle.subscript
        )
    }
}

/**
 * The border always uses primaryDivider. The trailing arrow is tinted with iconTint and follows
 * the text in the row.
 */
@Composable
fun ChipDropdown(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .border(1.dp, brush = SolidColor(Lux.colors.primaryDivider), shape = RoundedCornerShape(2.dp))
            .clickable(onClick = debounce(onClick))
            .padding(Spacing.normal)
            .height(Spacing.double),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = text,
            maxLines = 1,
            style = LuxStyle.subscript
        )
        Icon(
            painter = painterResource(R.drawable.ic_arrow_down),
            contentDescription = null,
            modifier = Modifier.padding(
                horizontal = Spacing.half
            ),
            tint = Lux.colors.iconTint
        )
    }
}

/**
 * This preview shows two ChipText tags stacked in a Column over the error color.
 */
@Composable
@Preview
private fun PreviewChipTag() {
    PreviewTheme {
        Column {
            ChipText(
                text = stringResource(R.string.tagFree),
                backgroundColor = Lux.colors.material.error,
            )
            ChipText(
                text = stringResource(R.string.refundable),
                backgroundColor = Lux.colors.material.error,
            )
        }
    }
}
