/*
 * Shows a marketing banner block either as a sideways-scrolling row of fixed-size images on
 * tablets or as a swipeable pager with a page indicator on phones. The view model is created from
 * the spec. Its ui model supplies the items and the tablet flag, and its auto-scroll index moves
 * the pager. The pager reports user drags back to the view model, and auto-scroll is resumed once
 * when the block enters composition. Each banner image is built through the supplied URL resolver
 * and runs the item's action on click.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.MarketingBannersBlockSpec
import com.bravaren.android.jupiter.layout.ui.ExploreSpacing
import com.bravaren.android.jupiter.layout.viewmodel.MarketingBannersBlockViewModel
import com.bravaren.core.domain.marketing.MarketingBannerItemUiModel
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.HorizontalPagerIndicator
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Phone banners use only the height; tablet banners use both sizes.
 */
private val _itemHeight = 150.dp
private val _itemWidth = 350.dp

@Composable
fun RenderMarketingBannersBlockSpec(
    spec: MarketingBannersBlockSpec,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    viewModel: MarketingBannersBlockViewModel = koinViewModel { parametersOf(spec) },
) {
    val uiModel by viewModel.uiModel.collectAsState()
    val autoScrollToIndex by viewModel.autoScrollToIndex.collectAsState()
    // The page count is read through a lambda, so the pager follows the current item list; a null
    // model or list gives 0 pages.
    val pagerState = rememberPagerState(pageCount = { uiModel?.items?.size ?: 0 })
    val pagerDrag by pagerState.interactionSource.collectIsDraggedAsState()
    // Keyed on the drag flag, this runs when a drag starts and again when it ends, but only the
    // start reports a user scroll.
    LaunchedEffect(pagerDrag) {
        if (pagerDrag) {
            viewModel.userScrolled()
        }
    }
    // A negative index means no scroll is requested; an index of 2 animates to the third page. The
    // effect restarts only when the index value changes.
    LaunchedEffect(autoScrollToIndex) {
        if (autoScrollToIndex >= 0) {
            pagerState.animateScrollToPage(autoScrollToIndex)
        }
    }
    // The Unit key makes this run once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.resumeAutoScroll()
    }
    // An empty zero-size spacer stands in for the whole block when there are no items.
    if (pagerState.pageCount == 0) {
        Spacer(Modifier.size(0.dp))
    } else {
        Column(
            Modifier
                .padding(vertical = ExploreSpacing.noTitle)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The tablet row does not use the pager state, so auto-scroll and drag reporting only
            // affect the phone pager.
            if (uiModel?.isTablet == true) {
                val items = uiModel?.items
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    verticalAlignment = Alignment.Top,
                ) {
                    items?.forEachIndexed { index, item ->
                        ItemTablet(item, index == 0, index == items.lastIndex, imageUrlResolver)
                    }
                }
            } else {
                HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
                    uiModel?.items?.getOrNull(page)?.let {
                        ItemPhone(
                            it,
                            imageUrlResolver
                        )
                    }
                        ?: Spacer(Modifier.size(0.dp))
                }
                VerticalSpacer(Spacing.normal)
                // The indicator shares the pager state, so it tracks both swipes and auto-scrolls.
                HorizontalPagerIndicator(pagerState, pagerState.pageCount, Mod.slab)
            }
        }
    }
}

@Composable
private fun ItemPhone(
    model: MarketingBannerItemUiModel,
    imageUrlResolver: (String, Transformation<*>?) -> String
) {
    // Crop fills the full width at a fixed 150dp height and cuts off any overflow.
    Image(
        painter = createPainterForMedia(
            model.image,
            imageUrlResolver = imageUrlResolver,
            scale = ContentScale.Crop
        ),
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .sizeIn(minHeight = _itemHeight, maxHeight = _itemHeight)
            .clickable { model.action() },
        contentScale = ContentScale.Crop
    )
}

@Composable
private fun ItemTablet(
    model: MarketingBannerItemUiModel,
    isFirst: Boolean,
    isLast: Boolean,
    imageUrlResolver: (String, Transformation<*>?) -> String
) {
    // Padding is applied after the fixed 350x150 size, so it shrinks the image inside that box.
    // The first and last items get double spacing on their outer edge, and the rest get normal
    // spacing on both sides. Because clickable comes after padding, the padded margin is not
    // clickable.
    Image(
        painter = createPainterForMedia(
            model.image,
            imageUrlResolver = imageUrlResolver,
            scale = ContentScale.Fit
        ),
        contentDescription = null,
        modifier = Modifier
            .size(width = _itemWidth, height = _itemHeight)
            .padding(
                start = if (isFirst) {
                    Spacing.double
                } else {
                    Spacing.normal
                },
                end = if (isLast) {
                    Spacing.double
                } else {
                    Spacing.normal
                },
            )
            .clickable { model.action() },
        contentScale = ContentScale.Fit
    )
}
