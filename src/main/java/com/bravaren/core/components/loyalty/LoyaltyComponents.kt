/*
 * Composable building blocks for showing loyalty-member prices, inclusion lists, headers and
 * banners, coloured from the `Lux` theme and `Palette` and spaced with `Spacing`. Several of them
 * stack a bordered or filled content block and a label image inside one `Box`. The `Box` draws
 * children in order, so the image added last lands on top at the top-start corner. The content
 * carries a top gap (10.dp here, 9.dp through `luxPlusBackground`), so the label sits over the
 * border line. Price texts are built as annotated strings where `pushStyle` is never popped, so
 * each pushed style stays in force to the end of the string. Optional parts such as headings,
 * suffixes, close and learn-more actions are shown or dropped depending on whether the caller
 * passes null.
 */
package com.bravaren.core.components.loyalty

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravaren.core.components.R
import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.IconItem
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.mappers.IconMapper
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.clickableIf
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.color

/**
 * Caller sizing goes first in the chain, so a width like the preview's 100.dp covers the whole
 * area, 10.dp gap included. The 10.dp top padding sits outside the border, leaving room above it
 * for the label image drawn afterwards. The padding after the border is the inset between the
 * border and `content`.
 */
@Composable
fun LuxPlusBox(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Box {
        Column(
            modifier = modifier
                .padding(top = 10.dp)
                .border(1.dp, Lux.colors.loyalty)
                .then(
                    Modifier.padding(
                        start = Spacing.double,
                        top = Spacing.double,
                        end = Spacing.double,
                        bottom = Spacing.normal
                    )
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = content,
        )

        // Lux Plus label overlay
        Image(
            painter = painterResource(R.drawable.ic_lux_plus_price_label),
            contentDescription = null,
        )
    }
}

/**
 * `label` defaults to a string resource read during composition, and passing null drops the suffix
 * entirely. The clickable `Box` covers both the price text and the overlaid label image.
 */
@Composable
fun LuxPlusPrice(
    luxPlusPrice: String,
    modifier: Modifier = Modifier,
    label: String? = stringResource(R.string.price_total_suffix),
    onClick: () -> Unit
) {
    Box(
        modifier = modifier.clickable { onClick() }
    ) {
        // `defaultMinSize` comes after the inner padding of `luxPlusBackground`. The 72.dp minimum
        // therefore applies to the text area inside the border, and the bordered box is at least
        // 72.dp plus its start and end padding wide.
        Text(
            text = buildAnnotatedString {
                // The style is never popped, so zero letter spacing also applies to the label. The
                // second push nests inside it. For "$2.50" with label "x", the text reads "$2.50
                // x", and " x" uses caption size with zero spacing.
                pushStyle(SpanStyle(letterSpacing = 0.sp))
                append(luxPlusPrice)
                label?.let {
                    pushStyle(SpanStyle(fontSize = LuxStyle.caption.fontSize))
                    // The space is appended after the caption-size push, so the gap is
                    // caption-sized as well.
                    append(" ")
                    append(it)
                }
            },
            modifier = Modifier
                .luxPlusBackground()
                .defaultMinSize(LUX_PRICE_MIN_WIDTH),
            color = Palette.loyalty,
        )

        // Lux Plus label overlay
        Image(
            painter = painterResource(R.drawable.ic_lux_plus_price_label),
            contentDescription = null,
        )
    }
}

/**
 * Applied as the minimum width only, with no minimum height.
 */
private val LUX_PRICE_MIN_WIDTH = 72.dp

/**
 * The inclusion list sits in a bordered block, and the filled heading row is drawn afterwards at
 * the top-start corner over its border. The larger `Spacing.triple` top inset keeps the first item
 * below that row. An empty list still draws the padded box and the heading.
 */
@Composable
fun LuxPlusInclusions(
    heading: String?,
    inclusions: List<DetailedInclusion>,
) {
    Box {
        Box(
            modifier = Modifier.luxPlusBackground(
                start = Spacing.double,
                end = Spacing.double,
                top = Spacing.triple,
                bottom = Spacing.double
            )
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.normal)) {
                // Items keep list order; `sortOrder` and `isBonus` are not read here. Each name
                // gets the loyalty colour at medium weight, and the icon string goes through
                // `IconMapper.mapIcon`.
                inclusions.forEach { inclusion ->
                    IconItem(
                        icon = IconMapper.mapIcon(inclusion.icon),
                        text = AnnotatedString(
                            inclusion.name,
                            spanStyle = SpanStyle(
                                color = Palette.loyalty,
                                fontWeight = FontWeight.Medium
                            )
                        ),
                        iconColor = Palette.loyalty,
                        isHighlighted = inclusion.isHighlighted,
                    )
                }
            }
        }
        // The label image follows the heading text inside the same filled, rounded row. A null
        // heading falls back to the bonus-inclusions string, so this row always shows text.
        Row(
            modifier = Modifier.background(Palette.loyalty, shape = RoundedCornerShape(2.dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = heading ?: stringResource(R.string.inclusions_bonus_lux_plus),
                modifier = Modifier.padding(
                    start = Spacing.normal,
                    top = 1.5.dp
                ),
                color = Lux.colors.material.onSecondary,
                style = LuxStyle.subscriptMedium.withoutFontPadding()
            )

            // Lux Plus label overlay
            Image(
                painter = painterResource(R.drawable.ic_lux_plus_price_label),
                contentDescription = null,
            )
        }
    }
}

/**
 * The full-width `Box` holds a clickable text-and-info-icon row, with a filled heading row drawn
 * over its top-start corner. Unlike `LuxPlusInclusions`, a null heading shows no text here, only
 * the label image on the filled background.
 */
@Composable
fun LuxPlusInclusionsInfo(
    heading: String?,
    text: String,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        // `clickable` comes after the padding inside `luxPlusBackground`, so its touch bounds are
        // the inner content area, not the 9.dp gap or the padded border margin.
        Row(
            modifier = Modifier
                .luxPlusBackground()
                .clickable(onClick = onClick),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = text,
                modifier = Modifier.padding(top = 1.5.dp),
                color = Palette.loyalty,
                fontWeight = FontWeight.SemiBold,
                style = LuxStyle.subscript.withoutFontPadding()
            )
            // A half-spacing gap separates the text from the trailing info icon, and both are
            // tinted with the loyalty colour.
            HorizontalSpacer(Spacing.half)
            Icon(
                painter = painterResource(R.drawable.ic_info),
                contentDescription = null,
                tint = Palette.loyalty,
            )
        }
        Row(
            modifier = Modifier.background(Palette.loyalty, shape = RoundedCornerShape(2.dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With a null heading the row holds only the label image.
            heading?.let { text ->
                Text(
                    text = text,
                    modifier = Modifier.padding(
                        start = Spacing.normal,
                        top = 1.5.dp
                    ),
                    color = Lux.colors.material.onSecondary,
                    style = LuxStyle.subscriptMedium.withoutFontPadding()
                )
            }

            // Lux Plus label overlay
            Image(
                painter = painterResource(R.drawable.ic_lux_plus_price_label),
                contentDescription = null,
            )
        }
    }
}

/**
 * `composed` defers building the chain until composition, where the theme colour lookups inside
 * the block run. The chain order matters: a transparent 9.dp top gap, a filled background and a
 * border on the same 2.dp rounded shape, then the inner padding. With the defaults, the content is
 * inset `normal` on three sides and `double` at the top.
 */
private fun Modifier.luxPlusBackground(
    start: Dp = Spacing.normal,
    end: Dp = Spacing.normal,
    top: Dp = Spacing.double,
    bottom: Dp = Spacing.normal
): Modifier = composed {
    // This 9.dp sits outside the border, so a label image drawn at the parent's top-start corner
    // overlaps the border line.
    padding(top = 9.dp)
        .background(Lux.colors.primaryOnDarkSurface, shape = RoundedCornerShape(2.dp))
        .border(1.dp, Lux.colors.loyalty, shape = RoundedCornerShape(2.dp))
        .padding(
            start = start,
            top = top,
            end = end,
            bottom = bottom,
        )
}

/**
 * Shows a price inside `LuxPlusBox` at a fixed 100.dp width.
 */
@Preview
@Composable
private fun LuxPlusPricePreview() = PreviewTheme {
    LuxPlusBox(modifier = Modifier.width(width = 100.dp), content = {
        Text(
            "\$2.50",
            style = LuxStyle.subHeading,
            color = Lux.colors.loyalty,
        )
    })
}

/**
 * This id must match between `appendInlineContent` and the key of the `inlineContent` map in
 * `LuxMemberPrice`, or the placeholder has no image.
 */
private const val LuxPlusIconInlineId = "modIcon"
/**
 * The placeholder is sized in sp, so the inline logo scales with text size; it reserves 60 by 10.
 */
private val LuxPlusIconInlineWidth = 60.sp
private val LuxPlusIconInlineHeight = 10.sp

/**
 * A small label image, a half-spacing gap, then the price text aligned to the row's vertical
 * centre. A null `priceUnit` falls back to `price_total_suffix` from the `core.ui` resources.
 */
@Composable
fun LuxPlusPriceHorizontal(luxPlusPrice: String, priceUnit: String?) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(Lux.drawables.luxPlusPriceSmallLabel),
            contentDescription = null,
            modifier = Modifier.padding(bottom = Spacing.quarter)
        )
        HorizontalSpacer(Spacing.half)
        Text(
            buildAnnotatedString {
                pushStyle(SpanStyle(letterSpacing = 0.sp))
                append(luxPlusPrice)

                // Normal weight overrides the Bold merged into the text style for the rest of the
                // string, so the price is bold and the unit is regular at caption size.
                pushStyle(
                    SpanStyle(
                        fontSize = LuxStyle.caption.fontSize,
                        fontWeight = FontWeight.Normal
                    )
                )
                append(" ")
                append(priceUnit ?: stringResource(com.bravaren.core.ui.R.string.price_total_suffix))
            },
            style = LuxStyle.noteHeading.merge(
                TextStyle(
                    fontWeight = FontWeight.Bold
                )
            ),
            color = Lux.colors.loyalty,
        )
    }
}

/**
 * A single `Text` is placed inside a `FlowRow` and aligned by baseline. The colour passes through
 * the `color` helper with `withLuxPlus` and the loyalty colour.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LuxMemberPrice(
    price: String,
    priceUnit: String?,
    style: TextStyle,
    withLuxPlus: Boolean,
    onClick: (() -> Unit)?
) {
    FlowRow(
        modifier = Modifier.clickableIf(onClick),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = buildAnnotatedString {
                pushStyle(SpanStyle(letterSpacing = 0.sp))
                append(price)

                pushStyle(
                    SpanStyle(
                        fontSize = LuxStyle.caption.fontSize,
                    )
                )
                append(" ")
                append(priceUnit ?: stringResource(R.string.price_total_suffix))

                // The spaces are appended whatever `withLuxPlus` is. For "$2.50", "total" and
                // false, the text is "$2.50 total" followed by two spaces. With true, it is "$2.50
                // total", the `price_with` string, a space and the inline logo.
                append(" ")
                if (withLuxPlus) {
                    append(stringResource(R.string.price_with))
                }

                append(" ")
                if (withLuxPlus) {
                    // The placeholder is replaced by `logo_mod` through the map below, aligned to
                    // the text bottom. The map is always passed, even when the flag is false and
                    // no placeholder exists.
                    appendInlineContent(LuxPlusIconInlineId)
                }
            },
            inlineContent = mapOf(
                LuxPlusIconInlineId to InlineTextContent(
                    Placeholder(LuxPlusIconInlineWidth, LuxPlusIconInlineHeight, PlaceholderVerticalAlign.TextBottom)
                ) {
                    Image(
                        painter = painterResource(R.drawable.logo_mod),
                        contentDescription = null
                    )
                }
            ),
            style = style.color(withLuxPlus, Lux.colors.loyalty),
            modifier = Modifier.alignByBaseline(),
        )
    }
}

/**
 * Used as a minimum, so the header can grow taller than this.
 */
private val HeaderHeight = 81.dp

/**
 * The caller's modifier and the background come before `sizeIn`, so the fill covers the whole box
 * at its 81.dp minimum. `FillHeight` scales the centred banner image to the box height.
 */
@Composable
fun LuxPlusHeader(modifier: Modifier = Modifier) {
    Box(
        modifier.background(Lux.colors.loyalty).sizeIn(minHeight = HeaderHeight),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_lux_plus_banner),
            contentDescription = null,
            contentScale = ContentScale.FillHeight
        )
    }
}

/**
 * The close cross appears only when `onCloseClick` is non-null. The learn-more link and the spacer
 * above it appear only when `onLearnMoreClick` is non-null. The description is rendered through
 * `MarkdownText` on the loyalty background.
 */
@Composable
fun LuxPlusBannerView(
    bannerUiModel: LuxPlusBannerUiModel,
) {
    Column(
        modifier = Modifier.background(Lux.colors.loyalty).then(Mod.frame),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FullWidthRow {
            Image(
                painter = painterResource(R.drawable.ic_lux_plus_banner),
                contentDescription = null,
            )
            bannerUiModel.onCloseClick?.let {
                CloseCrossNoPadding(
                    onClick = it,
                    tint = Lux.colors.material.onSecondary
                )
            }
        }
        VerticalSpacer(Spacing.normal)
        MarkdownText(
            bannerUiModel.description,
            style = TextStyle(color = Lux.colors.material.onSecondary)
        )
        bannerUiModel.onLearnMoreClick?.let {
            VerticalSpacer(Spacing.normal)
            ClickableText(
                text = stringResource(R.string.btn_learn_more).asAnnotated(),
                style = LuxStyle.bodyLink.merge(
                    color = Lux.colors.material.onSecondary, fontWeight = FontWeight.SemiBold
                ),
                onClick = { _ -> it() }
            )
        }
    }
}

@Composable
private fun LuxPlusPriceSmallPreview() = PreviewTheme {
    LuxPlusPriceHorizontal("$2.50", null)
}

/**
 * Renders two identical inclusions to show the spacing between items.
 */
@Composable
private fun LuxPlusInclusionsPreview() = PreviewTheme {
    LuxPlusInclusions(
        null,
        listOf(
            DetailedInclusion(
                icon = "[ICON:Checkmark]",
                name = "Free wifi",
                isHighlighted = true,
                isBonus = false,
                sortOrder = 1,
                subscriberTier = null,
            ),
            DetailedInclusion(
                icon = "[ICON:Checkmark]",
                name = "Free wifi",
                isHighlighted = true,
                isBonus = false,
                sortOrder = 1,
                subscriberTier = null,
            )
        )
    )
}

@Composable
private fun LuxPlusInclusionsInfoPreview() = PreviewTheme {
    LuxPlusInclusionsInfo(null, "Save \$400 with membership", {})
}

@Preview
@Composable
private fun PreviewLuxPlusHeader() {
    PreviewTheme {
        Column {
            LuxPlusHeader()
        }
    }
}

@Composable
private fun PreviewMemberPrice() {
    PreviewTheme {
        LuxMemberPrice(
            price = "$2.50",
            priceUnit = "total",
            style = LuxStyle.subHeading,
            withLuxPlus = true,
            onClick = {}
        )
    }
}

@Composable
private fun PreviewMemberPriceLimitedWidth() {
    PreviewTheme {
        Box(Modifier.widthIn(max = 100.dp)) {
            LuxMemberPrice(
                price = "$2.50",
                priceUnit = "total",
                style = LuxStyle.subHeading,
                withLuxPlus = true,
                onClick = {}
            )
        }
    }
}

@Preview
@Composable
fun LuxNonMemberPriceForMembersPreview() = PreviewTheme {
    LuxNonMemberPriceForMembers("$6")
}

/**
 * A null price renders nothing at all. Otherwise, the non-member label is regular caption text and
 * the medium-weight push affects only the price, so "$6" appears after the label and a space.
 */
@Composable
fun LuxNonMemberPriceForMembers(nonLuxPlusPrice: String?) {
    nonLuxPlusPrice?.let { price ->
        Row(verticalAlignment = Alignment.Top) {
            Text(
                text = buildAnnotatedString {
                    append(stringResource(com.bravaren.core.ui.R.string.price_loyalty_non_member))
                    append(" ")
                    pushStyle(SpanStyle(fontWeight = FontWeight.Medium))
                    append(price)
                },
                style = LuxStyle.caption
            )
        }
    }
}

/**
 * The outer `Box` combines the caller's modifier with `Mod.stick`, and the bordered `LuxPlusBox`
 * fills its width. The row is made clickable through `clickableIf` with `uiModel.onClick`, and its
 * contents come from `LuxPlusPackageSavingRowContent`.
 */
@Composable
fun LuxPlusPackageSaving(
    uiModel: LuxPlusPackageSavingUiModel,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier.then(Mod.stick)) {
        LuxPlusBox(modifier = Modifier.fillMaxWidth()) {
            FullWidthRow(
                modifier = Modifier.clickableIf(uiModel.onClick)
            ) {
                LuxPlusPackageSavingRowContent(uiModel)
            }
        }
    }
}
