/*
 * Renders a wrapping row of offer tags in Jetpack Compose. TagsRow lays the items out in a
 * FlowRow, optionally capped to a number of rows and clipped, and passes each item to TagView.
 * TagView picks the text and background colours from the tag's severity unless overrides are
 * given, then dispatches on the tag variant to StaticTag, CountdownTag or ImageTag. StaticTag can
 * wrap its text in a shimmer brush, and CountdownTag keeps its own remembered counter that a
 * LaunchedEffect lowers once per second. TextTag and ImageTag both sit inside Container, which
 * becomes clickable only when a tap handler is supplied.
 */
package com.bravaren.core.ui.offer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.ui.R
import com.bravaren.core.ui.components.ShimmerAnimation
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.model.OfferTagUiModel
import com.bravaren.core.ui.model.OfferTagUiModel.Severity
import com.bravaren.core.ui.resources.OfferTagsResources
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.PreviewDarkTheme
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.Icon
import kotlinx.coroutines.delay
import org.koin.androidx.compose.get

/**
 * ICON_SIZE sizes the icon inside text tags. TAG_HEIGHT is the fixed height of both text and image
 * tags, and the row cap in TagsRow multiplies it, so changing it also changes how much of the row
 * is visible.
 */
private val ICON_SIZE = 16.dp
private val TAG_HEIGHT = 24.dp
/**
 * The gap between wrapped lines, which also enters the row-height cap. TAG_HORIZONTAL_SPACING on
 * the next line is the gap between neighbouring tags.
 */
private val TAG_VERTICAL_SPACING = Spacing.normal
private val TAG_HORIZONTAL_SPACING = Spacing.normal

/**
 * The row limit works on height, not on counted items: it assumes every line is exactly TAG_HEIGHT
 * tall, so any taller tag would push later lines out of the clip. The two colour overrides are
 * handed unchanged to every tag.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TagsRow(
    model: OfferTagRowUiModel,
    overrideTextColor: Color? = null,
    overrideBackgroundColor: Color? = null,
) {
    val maxNumberOfRows = model.maxNumberOfRows

    // Cap the height to the requested number of tag rows and hide the overflow
    val modifier = if (maxNumberOfRows > 0) {
        // For example, with maxNumberOfRows = 2 the cap is 24dp * 2 plus one Spacing.normal gap,
        // and clipToBounds hides any third line instead of letting it draw outside.
        Modifier
            .heightIn(
                max = TAG_HEIGHT * maxNumberOfRows +
                    TAG_VERTICAL_SPACING * (maxNumberOfRows - 1)
            )
            .clipToBounds()
    } else {
        // A value of zero or less means no cap, so every wrapped line is shown.
        Modifier
    }

    // With no item limit per line, lines wrap only when the next tag no longer fits the available
    // width.
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(TAG_HORIZONTAL_SPACING),
        verticalArrangement = Arrangement.spacedBy(TAG_VERTICAL_SPACING),
        maxItemsInEachRow = Int.MAX_VALUE) {
        // The row-wide backgroundOpacity goes to every tag, so opacity cannot differ from tag to
        // tag.
        model.items.forEach { tag ->
            TagView(
                model = tag,
                overrideAlpha = model.backgroundOpacity,
                overrideTextColor = overrideTextColor,
                overrideBackgroundColor = overrideBackgroundColor,
            )
        }
    }
}

@Composable
private fun TagView(
    model: OfferTagUiModel,
    overrideAlpha: Float,
    overrideTextColor: Color?,
    overrideBackgroundColor: Color?
) {
    // A non-null override replaces the severity colour entirely. Otherwise each of the three
    // Severity values maps to its own theme colour.
    val textColor = overrideTextColor ?: when (model.severity) {
        Severity.Normal -> Lux.colors.primaryContent
        Severity.High -> Lux.colors.material.onError
        Severity.Highlight -> Lux.colors.material.onSecondary
    }

    // The alpha from backgroundOpacity is applied only to the severity-based colours. An
    // overrideBackgroundColor is used exactly as passed, with its own alpha.
    val backgroundColor = overrideBackgroundColor ?: when (model.severity) {
        Severity.Normal -> Lux.colors.backgrounds.tag.copy(alpha = overrideAlpha)
        Severity.High -> Lux.colors.material.error.copy(alpha = overrideAlpha)
        Severity.Highlight -> Lux.colors.backgrounds.tagHighlight.copy(alpha = overrideAlpha)
    }

    // The model's onTap is wrapped below in a no-argument lambda that passes the tapped model
    // back, so one callback can tell tags apart.
    val onTap: ((OfferTagUiModel) -> Unit)? = model.onTap

    // Countdown tags get no onTap, so they are never clickable. When a countdown has no prefix, it
    // falls back to the tag_ends_in string resource.
    when (model) {
        is OfferTagUiModel.Static ->
            StaticTag(
                text = model.text,
                textColor = textColor,
                backgroundColor = backgroundColor,
                shimmering = model.withAnimation,
                icon = model.icon,
                onTap = onTap?.let { onTap -> { onTap(model) } },
            )

        is OfferTagUiModel.WithCountdown -> CountdownTag(
            prefix = model.prefix ?: stringResource(R.string.tag_ends_in),
            secondsLeft = model.secondsLeft,
            textColor = textColor,
            backgroundColor = backgroundColor,
        )

        is OfferTagUiModel.Image -> ImageTag(
            imageRes = model.imageRes,
            imageSpec = model.imageSpec,
            backgroundColor = backgroundColor,
            onTap = onTap?.let { onTap -> { onTap(model) } },
        )
    }
}

/**
 * A null text does not produce a text tag. It becomes an ImageTag with no image, which renders
 * only an empty Spacer. When shimmering, the shimmer cycles a gradient of background, white,
 * white, background over 3000 ms, and TextTag paints that brush in place of the solid colour.
 */
@Composable
private fun StaticTag(
    text: String?,
    textColor: Color,
    backgroundColor: Color,
    shimmering: Boolean,
    icon: String? = null,
    onTap: (() -> Unit)? = null
) {
    if (shimmering) {
        ShimmerAnimation(
            colors = listOf(
                backgroundColor,
                Color.White,
                Color.White,
                backgroundColor,
            ),
            item = { brush ->
                if (text == null) {
                    ImageTag(
                        imageRes = null,
                        imageSpec = null,
                        backgroundColor = backgroundColor,
                        onTap = onTap,
                    )
                } else {
                    TextTag(
                        text = text,
                        textColor = textColor,
                        backgroundColor = backgroundColor,
                        backgroundBrush = brush,
                        icon = icon,
                        onTap = onTap,
                    )
                }
            },
            durationMillis = 3000,
        )
    } else {
        // Here onTap is passed as null, while the shimmering branch passes it through. Either way,
        // an ImageTag without an image never reaches Container, so nothing becomes clickable.
        if (text == null) {
            ImageTag(
                imageRes = null,
                imageSpec = null,
                backgroundColor = backgroundColor,
                onTap = null,
            )
        } else {
            TextTag(
                text = text,
                textColor = textColor,
                backgroundColor = backgroundColor,
                icon = icon,
                onTap = onTap
            )
        }
    }
}

/**
 * OfferTagsResources is resolved through Koin's get() unless the caller passes one, and it formats
 * the prefix and the remaining seconds into the shown text.
 */
@Composable
private fun CountdownTag(
    prefix: String,
    secondsLeft: Int,
    textColor: Color,
    backgroundColor: Color,
    tagsResources: OfferTagsResources = get(),
) {
    // remember has no key, so the counter keeps its own value after the first composition. A new
    // secondsLeft for the same tag does not restart the countdown.
    var countdown by remember { mutableIntStateOf(secondsLeft) }

    // The text is kept in state and rebuilt only inside the effect after each tick, instead of
    // being formatted on every recomposition.
    var text by remember {
        mutableStateOf(
            tagsResources.endsInSeconds(
                prefix = prefix,
                secondsLeft = countdown
            )
        )
    }

    // Restarts on every change of the count, so it ticks down once a second until zero
    LaunchedEffect(countdown) {
        // For example, secondsLeft = 3 shows 3, 2, 1 and 0 with one-second delays between them. At
        // 0 the effect does nothing more, so the zero text stays. Leaving composition cancels the
        // pending delay.
        if (countdown > 0) {
            delay(1000)
            countdown--
            text = tagsResources.endsInSeconds(
                prefix = prefix,
                secondsLeft = countdown
            )
        }
    }

    // Countdown text is drawn with no icon, no brush and no tap handler.
    TextTag(
        text = text,
        textColor = textColor,
        backgroundColor = backgroundColor,
    )
}

/**
 * A tag with neither source collapses to an empty Spacer. When both are set, imageRes wins over
 * imageSpec.
 */
@Composable
private fun ImageTag(
    imageRes: Int?,
    imageSpec: ImageSpec?,
    backgroundColor: Color,
    onTap: (() -> Unit)?
) {
    if (imageRes == null && imageSpec == null) {
        Spacer(modifier = Modifier)
    } else {
        Container(
            onTap = onTap
        ) {
            // Unlike TextTag, this background has no rounded shape. Only the height is fixed at
            // TAG_HEIGHT.
            Box(
                modifier = Modifier
                    .background(backgroundColor)
                    .height(TAG_HEIGHT),
                contentAlignment = Alignment.Center,
            ) {
                when {
                    imageRes != null ->
                        Image(
                            painter = painterResource(imageRes),
                            contentDescription = null,
                        )

                    imageSpec != null ->
                        Image(
                            painter = createPainterForMedia(media = imageSpec, get()),
                            null,
                        )
                }
            }
        }
    }
}

@Composable
private fun TextTag(
    text: String?,
    textColor: Color,
    backgroundColor: Color,
    backgroundBrush: Brush? = null,
    icon: String? = null,
    onTap: (() -> Unit)? = null
) {
    Container(
        onTap = onTap) {
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // A brush, used only for shimmer, replaces the plain background colour. Both paths use
            // the same Spacing.quarter rounded corners, so the shape does not jump when shimmer is
            // on.
            Row(
                modifier = Modifier
                    .then(
                        if (backgroundBrush != null) {
                            Modifier.background(
                                backgroundBrush,
                                RoundedCornerShape(Spacing.quarter)
                            )
                        } else {
                            Modifier.background(backgroundColor, RoundedCornerShape(Spacing.quarter))
                        }
                    )
                    .height(TAG_HEIGHT)
                    .padding(horizontal = Spacing.normal),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Spacing.half),
            ) {
                // The optional icon comes before the text, uses the text colour as its tint and is
                // separated by Spacing.half.
                if (icon != null) {
                    Icon(
                        name = icon,
                        tint = textColor,
                        size = ICON_SIZE,
                    )
                }

                if (text != null) {
                    // The tagMedium style gets the resolved colour copied in and its font padding
                    // removed. The text is drawn only when it is non-null, so an icon-only tag is
                    // possible.
                    Text(
                        text = text,
                        modifier = Modifier.padding(top = 1.dp),
                        style = LuxStyle.tagMedium
                            .copy(color = textColor)
                            .withoutFontPadding(),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * Only a non-null handler adds clickable, so tags without a callback get no click behaviour at
 * all.
 */
@Composable
private fun Container(onTap: (() -> Unit)?, content: @Composable () -> Unit) {
    Box(
        modifier = if (onTap != null) {
            Modifier
                .clickable { onTap() }
        } else {
            Modifier
        },
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * Light theme with a High-severity icon tag, two drawable image tags, one shimmering tag and a 0.5
 * background opacity on the severity colours.
 */
@Preview()
@Composable
private fun PreviewTagsRowLight() {
    PreviewTheme {
        TagsRow(
            model = OfferTagRowUiModel(
                items = listOf(
                    OfferTagUiModel.Static(
                        text = "One",
                        icon = "min-empty-star",
                        severity = Severity.High,
                    ),
                    OfferTagUiModel.Image(
                        imageSpec = null,
                        imageRes = R.drawable.bg_no_internet,
                    ),
                    OfferTagUiModel.Static(
                        text = "Two Two Two",
                        withAnimation = true,
                    ),
                    OfferTagUiModel.Image(
                        imageSpec = null,
                        imageRes = R.drawable.fs_lbh,
                    ),
                    OfferTagUiModel.Static(
                        text = "Three",
                    ),
                ),
                backgroundOpacity = 0.5f,
            )
        )
    }
}

/**
 * The same items in the dark theme at full opacity, with every tag using the Normal severity
 * colours.
 */
@Preview()
@Composable
private fun PreviewTagsRowDark() {
    PreviewDarkTheme {
        TagsRow(
            model = OfferTagRowUiModel(
                items = listOf(
                    OfferTagUiModel.Static(
                        text = "One",
                        icon = "min-empty-star",
                    ),
                    OfferTagUiModel.Image(
                        imageSpec = null,
                        imageRes = R.drawable.bg_no_internet,
                    ),
                    OfferTagUiModel.Static(
                        text = "Two Two Two",
                        withAnimation = true,
                    ),
                    OfferTagUiModel.Image(
                        imageSpec = null,
                        imageRes = R.drawable.fs_lbh,
                    ),
                    OfferTagUiModel.Static(
                        text = "Three",
                    ),
                ),
                backgroundOpacity = 1f
            )
        )
    }
}

/**
 * maxNumberOfRows = 1 caps the height at one 24dp line, so tags that wrap are clipped away.
 */
@Preview()
@Composable
private fun PreviewTagsSingleRow() {
    PreviewDarkTheme {
        TagsRow(
            model = OfferTagRowUiModel(
                items = listOf(
                    OfferTagUiModel.Static(
                        text = "One",
                        icon = "min-empty-star",
                    ),
                    OfferTagUiModel.Image(imageRes = R.drawable.bg_no_internet),
                    OfferTagUiModel.Static(
                        text = "Two Two Two",
                        withAnimation = true,
                    ),
                    OfferTagUiModel.Image(imageRes = R.drawable.fs_lbh),
                    OfferTagUiModel.Static(
                        text = "Three",
                    ),
                ),
                maxNumberOfRows = 1,
            )
        )
    }
}

/**
 * The very long first tag fills its own line, and the two-row cap then clips whatever wraps beyond
 * the second line.
 */
@Preview()
@Composable
private fun PreviewTagsMultipleRows() {
    PreviewDarkTheme {
        TagsRow(
            model = OfferTagRowUiModel(
                items = listOf(
                    OfferTagUiModel.Static(
                        text = "This tag is really really really really really really really really really really really really really really long and should take its own row",
                        icon = "min-empty-star",
                    ),
                    OfferTagUiModel.Image(
                        imageRes = R.drawable.bg_no_internet,
                    ),
                    OfferTagUiModel.Static(
                        text = "Two",
                        withAnimation = true,
                    ),
                    OfferTagUiModel.Image(
                        imageRes = R.drawable.fs_lbh,
                        severity = Severity.Highlight
                    ),
                    OfferTagUiModel.Static(
                        text = "Three",
                    ),
                ),
                maxNumberOfRows = 2,
            )
        )
    }
}
