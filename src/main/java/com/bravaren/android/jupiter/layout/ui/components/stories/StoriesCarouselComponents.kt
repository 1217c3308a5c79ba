/*
 * Renders a horizontally scrolling carousel of story cards under a one-line header, driven by a
 * view model. The entry composable passes the block spec to the view model, starts a sort by
 * viewed state, collects the title, subtitle and item states, and hands them to a stateless
 * Content. Content lays out the header and a LazyRow of fixed-size cards. Each card stacks a
 * loading skeleton, a full-bleed image under a dark gradient, then tags and text, and adds a
 * two-colour border when the story is new. A click travels back up as the card's list index.
 */
package com.bravaren.android.jupiter.layout.ui.components.stories

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.StoriesCarouselBlockSpec
import com.bravaren.android.jupiter.layout.model.StoriesUiItem
import com.bravaren.android.jupiter.layout.ui.ExploreSpacing
import com.bravaren.android.jupiter.layout.viewmodel.StoriesCarouselViewModel
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.components.LoadingSkeleton
import com.bravaren.core.ui.components.createAnimatedPainter
import com.bravaren.core.ui.debounce
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.model.OfferTagUiModel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.koinViewModel

/**
 * Only this entry point touches the view model; everything below it takes plain values, so the
 * layout can be driven with sample data as PreviewContent does.
 */
@Composable
fun RenderStoriesCarouselSpec(
    spec: StoriesCarouselBlockSpec,
    model: StoriesCarouselViewModel = koinViewModel(),
) {
    // Keyed on spec, so init runs again whenever a different spec is passed, not only on first
    // composition.
    LaunchedEffect(spec) { model.init(spec) }
    // Keyed on Unit, so the sort is launched once per entry into composition and is not repeated
    // when spec changes. The two effects are separate coroutines, so the code does not guarantee
    // that init finishes before the sort starts.
    LaunchedEffect(Unit) { model.sortStoriesByViewedState() }
    // The three collectAsState calls make this recompose on each new title, subtitle or item list.
    // uiIsTablet is read once as a plain value and is not collected.
    Content(
        title = model.uiTitle.collectAsState().value,
        subtitle = model.uiSubtitle.collectAsState().value,
        items = model.uiItems.collectAsState().value,
        isTabletDevice = model.uiIsTablet,
        onItem = model::onItemClicked,
    )
}

/**
 * Stateless layout that reports clicks as the tapped item's index, leaving the view model to map
 * the index back to a story.
 */
@Composable
private fun Content(
    title: String,
    subtitle: String,
    items: List<StoriesUiItem>,
    isTabletDevice: Boolean,
    onItem: (Int) -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(
                vertical = ExploreSpacing.smallTitle,
                horizontal = 0.dp,
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Title and subtitle share one Text so both sit on a single line, with different styles
        // for each part.
        Text(
            modifier = Modifier.padding(
                top = 0.dp,
                bottom = Spacing.half,
                start = Spacing.double,
                end = 0.dp,
            ),
            text = with(AnnotatedString.Builder()) {
                append(title)
                // The pushed style is never popped because nothing is appended after the subtitle.
                // BaselineShift(0.1f) raises the subtitle by a tenth of its font size relative to
                // the title.
                pushStyle(
                    SpanStyle(
                        color = LuxStyle.captionMedium.color,
                        fontSize = LuxStyle.captionMedium.fontSize,
                        fontWeight = LuxStyle.captionMedium.fontWeight,
                        fontStyle = LuxStyle.captionMedium.fontStyle,
                        fontFamily = LuxStyle.captionMedium.fontFamily,
                        letterSpacing = LuxStyle.captionMedium.letterSpacing,
                        baselineShift = BaselineShift(0.1f)
                    )

                )
                // No separator is inserted between title and subtitle, so any spacing has to come
                // from the strings themselves.
                append(subtitle)
                toAnnotatedString()
            },
            style = LuxStyle.bodyMedium,
            textAlign = TextAlign.Center,
        )

        // Remembered here, so the scroll position survives recompositions while this Content stays
        // in composition.
        val lazyListState = rememberLazyListState()
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            state = lazyListState,
        ) {
            // Padding depends on the item's position. For three items, item 0 gets start double
            // and end half, item 1 gets half on both sides, and item 2 gets half and double.
            // Neighbouring cards are therefore half+half apart, and the row is inset by double at
            // both ends. With a single item, both conditions hold and it gets double on each side.
            items(items.size) { index ->
                Box(
                    modifier = Modifier.padding(
                        start = if (index == 0) Spacing.double else Spacing.half,
                        end = if (index == items.size - 1) Spacing.double else Spacing.half,
                    )
                ) {
                    StoriesCarouselItem(
                        item = items[index],
                        isTabletDevice = isTabletDevice,
                        onClick = debounce {
                            // The captured index is the item's position in the list as it was
                            // collected, so it is meaningful only against that same ordering,
                            // which the viewed-state sort can change.
                            onItem(index)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Values are read as dp by StoriesCarouselItem, giving a 120×160 dp phone card with a 3:4
 * width-to-height ratio.
 */
private val _normalCardFixedSize = IntSize(
    120, 160
)

/**
 * 160×213 dp keeps roughly the same 3:4 ratio (160 × 4/3 ≈ 213.3, truncated).
 */
private val _tabletCardFixedSize = IntSize(
    160, 213
)

private fun getCardFixedSize(isTabletDevice: Boolean) = if (isTabletDevice) _tabletCardFixedSize else _normalCardFixedSize

@Composable
internal fun StoriesCarouselItem(
    item: StoriesUiItem,
    isTabletDevice: Boolean,
    onClick: () -> Unit,
) {
    // Children of this Box are drawn in order, so later layers paint over earlier ones: skeleton,
    // then image and overlay, then border.
    Box(
        modifier = Modifier
            .size(
                width = getCardFixedSize(isTabletDevice).width.dp,
                height = getCardFixedSize(isTabletDevice).height.dp
            )
            .clip(RoundedCornerShape(2.dp))
            .clickable(onClick = onClick)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            // The skeleton sits under the image, so it shows only where the image has not painted
            // anything.
            LoadingSkeleton {
                Box(modifier = Modifier.fillMaxSize())
            }
        }
        // Information emits two full-size siblings, the image and the gradient column, directly
        // into this Box, which stacks them.
        Information(item)
        // The outer Box draws a 2 dp fluorescent line at the card edge.
        if (item.isNew) {
            // Double border: fluorescent outline with an inset white outline
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .border(
                        width = 2.dp,
                        color = Palette.fluorescent,
                    )
            ) {
                // The 2 dp padding starts the white border just inside the fluorescent one, so the
                // two lines touch without overlapping.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(2.dp)
                        .border(
                            width = 2.dp,
                            color = Palette.white100,
                        )
                )
            }
        }
    }
}

@Composable
private fun Information(item: StoriesUiItem) {
    val isNew = item.isNew
    // Keyed on isNew, so when a story's new flag flips, for example after the view model re-emits
    // the item, the image cross-fades between the animated and static painters instead of swapping
    // abruptly.
    AnimatedContent(
        modifier = Modifier.fillMaxSize(),
        targetState = isNew,
        transitionSpec = {
            fadeIn() togetherWith fadeOut()
        },
        label = "backgroundImage",
    ) { state ->
        Image(
            painter = if (state) {
                // Branches on state, the animated target value, rather than on item.isNew, so each
                // half of the cross-fade keeps its own painter while both are on screen.
                createAnimatedPainter(item.animatedImageUrl, ContentScale.Crop)
            } else {
                rememberAsyncImagePainter(item.imageUrl, contentScale = ContentScale.Crop)
            },
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
    // The gradient darkens from 30% black at the top to 50% at the bottom, so the light text near
    // the bottom stays readable over any image.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        Palette.black100.copy(alpha = .3f),
                        Palette.black100.copy(alpha = .5f)
                    )
                ),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Places the tags at the top-right corner. When tags is null the row has no children and
        // only takes up its top padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = Spacing.normal,
                    end = Spacing.normal,
                ),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            item.tags?.let {
                TagsRow(
                    model = it,
                    overrideTextColor = Lux.colors.mainContent,
                    overrideBackgroundColor = Lux.colors.backgrounds.highlight,
                )
            }
        }
        // Takes the height left after the tag row and pushes the subtitle, title and view count to
        // the bottom of the card.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    Spacing.normal,
                ),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item.subtitle,
                style = LuxStyle.subscriptLite,
                color = Lux.colors.secondaryOnDarkSurface,
            )
            Text(
                text = item.title,
                style = LuxStyle.body2Medium,
                color = Lux.colors.primaryOnDarkSurface,
            )
            Row(
                modifier = Modifier.padding(top = Spacing.half),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon drawable and its tint both follow isNew, matching the view-count text
                // colour below so that new stories stand out in fluorescent.
                Icon(
                    modifier = Modifier.size(Spacing.double),
                    painter = painterResource(
                        if (item.isNew) {
                            R.drawable.ic_story_play_green
                        } else {
                            R.drawable.ic_story_play_white
                        }
                    ),
                    tint = if (item.isNew) Palette.fluorescent else Lux.colors.primaryOnDarkSurface,
                    contentDescription = null,
                )
                HorizontalSpacer(2.dp)
                Text(
                    text = item.formattedViewCount,
                    style = LuxStyle.tag.copy(
                        color = if (item.isNew) Palette.fluorescent else Lux.colors.primaryOnDarkSurface,
                    )
                )
            }
        }
    }
}

/**
 * Supplies two sample items that cover both branches: a new story with a tag row, which gets the
 * double border and the animated painter, and a viewed story with null tags and the static
 * painter.
 */
@Composable
private fun PreviewContent() {
    Box(
        modifier = Modifier
            .background(Lux.colors.material.surface)
    ) {
        Content(
            title = "Explore Highlights",
            subtitle = "1 new added",
            items = listOf(
                StoriesUiItem(
                    title = "Hôtel des Grands Boulevards",
                    subtitle = "#hotel",
                    imageUrl = "",
                    animatedImageUrl = "",
                    tags = OfferTagRowUiModel(
                        items = listOf(
                            OfferTagUiModel.Static(
                                "NEW",
                                severity = OfferTagUiModel.Severity.Normal,
                            )
                        )
                    ),
                    isNew = true,
                    formattedViewCount = "1.4K"
                ),
                StoriesUiItem(
                    title = "Planning a gateway to Maldives",
                    subtitle = "#travelguide",
                    imageUrl = "",
                    animatedImageUrl = "",
                    tags = null,
                    isNew = false,
                    formattedViewCount = "9999M"
                ),
            ),
            onItem = {},
            isTabletDevice = false
        )
    }
}
