/*
 * Renders a horizontally scrolling grid of trending destinations, with items grouped into columns
 * of three and each column sized so that a fractional number of columns spans the screen width. An
 * optional travel preferences link above the grid is chosen by the analytics trigger string from
 * the prompt label view model's state flows. On first composition the view model receives a
 * callback that requests a bottom sheet in FULL mode through the supplied provider. Each item
 * shows an image, or a placeholder when it has neither URL nor id, beside its title.
 */
package com.bravaren.android.jupiter.offer.feature.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.TrendingDestinationItem
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.debounce
import com.bravaren.core.ui.model.TravelPreferencesLinkUiModel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.feature.travelpreference.prompt.TravelPreferencePromptLabelViewModel
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel

/**
 * Fractional column counts: the extra quarter means part of the next column is visible at the
 * screen edge.
 */
private const val NARROW_SCREEN_COLUMNS = 1.25
private const val MEDIUM_SCREEN_COLUMNS = 2.25
private const val WIDE_SCREEN_COLUMNS = 3.25
/**
 * Thresholds in dp, compared with screenWidthDp using a strict greater-than, so a width exactly
 * equal to a threshold falls into the lower band.
 */
private const val MEDIUM_SCREEN_WIDTH = 480
private const val WIDE_SCREEN_WIDTH = 640
private val imageSize = 64.dp
/**
 * Number of items stacked in each column of the grid.
 */
private const val ROWS_COUNT = 3

@Composable
fun RenderTrendingDestinationGrid(
    destinations: List<TrendingDestinationItem>,
    analyticsTrigger: String,
    onClick: (TrendingDestinationItem) -> Unit,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    resolver: CloudinaryUrlResolver = get(),
    model: TravelPreferencePromptLabelViewModel = koinViewModel(),
) {
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // Worked values: 400dp gives 1.25 columns and 320dp per column, 600dp gives 2.25 and about
    // 266.7dp, and 800dp gives 3.25 and about 246.2dp.
    val columns =
        when {
            screenWidth > WIDE_SCREEN_WIDTH -> WIDE_SCREEN_COLUMNS
            screenWidth > MEDIUM_SCREEN_WIDTH -> MEDIUM_SCREEN_COLUMNS
            else -> NARROW_SCREEN_COLUMNS
        }
    val width = (screenWidth / columns).dp
    val horizontalScrollState = rememberScrollState()

    // Keyed on the list, so each new destination list scrolls back to the start instead of keeping
    // an offset from the previous content.
    LaunchedEffect(destinations) {
        horizontalScrollState.scrollTo(0)
    }

    // Keyed on Unit, so this runs once each time the grid enters composition; the registered
    // callback always sends a FULL-mode holder with empty content.
    LaunchedEffect(Unit) {
        model.setUpAuthFlowDestinations {
            bottomSheetProvider(
                BottomSheetContentHolder(
                    mode = BottomSheetMode.FULL,
                    content = {},
                ),
            )
        }
    }

    // Triggers without a matching link show no travel preferences link
    val linkComponent: State<TravelPreferencesLinkUiModel?>? = when (analyticsTrigger) {
        "exp_destinations" ->
            model.linkForExploreDestinationsComponent
                .collectAsState()
        "exp_holiday_types" ->
            model.linkForHolidayTypesColumns
                .collectAsState()
        "search_empty_destinations" ->
            model.linkForEmptySearchDestinationsComponent
                .collectAsState()
        "search_tab_destinations" ->
            model
                .linkForSearchFormDestinationsComponent
                .collectAsState()
        else -> null
    }

    Column {
        // Nothing is drawn here when the trigger has no matching link or the flow currently holds
        // null, but the spacer below is still laid out.
        linkComponent?.value?.let {
            Text(
                text = it.text,
                modifier =
                    Mod.slab.clickable {
                        it.action()
                    },
                style = LuxStyle.body2,
            )
        }

        VerticalSpacer(Spacing.normal)

        Row(
            modifier =
                Modifier
                    .horizontalScroll(
                        horizontalScrollState,
                    ),
        ) {
            // The list is split into groups of three in order, so seven destinations give columns
            // of 3, 3 and 1, and the short last column keeps the full width; an empty list leaves
            // an empty row.
            destinations.chunked(ROWS_COUNT).forEach { chunks: List<TrendingDestinationItem> ->
                Column(modifier = Modifier.width(width)) {
                    chunks.forEach { item ->
                        RenderTrendingDestinationItem(
                            Mod.stick
                                .clickable(onClick = debounce { onClick(item) }),
                            item,
                            imageUrlResolver = resolver::resolveImageUrl,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out one destination as a vertically centred row: a 64dp image, cropped with 2dp rounded
 * corners, then a spacer and the title.
 */
@Composable
private fun RenderTrendingDestinationItem(
    modifier: Modifier,
    item: TrendingDestinationItem,
    imageUrlResolver: (String, Transformation<*>?) -> String,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        val painter =
            if (item.imageUrl.isNullOrEmpty() && item.imageId.isNullOrEmpty()) {
                painterResource(R.drawable.ic_trending_destination_placeholder)
            } else {
                createPainterForMedia(
                    ImageSpec(
                        id = item.imageId.orEmpty(),
                        url = item.imageUrl,
                    ),
                    imageUrlResolver,
                )
            }

        Image(
            painter = painter,
            null,
            modifier = Modifier.size(imageSize).clip(RoundedCornerShape(2.dp)),
            contentScale = ContentScale.Crop,
        )
        HorizontalSpacer(Spacing.double)
        // When the title is null, the row holds only the image and the spacer.
        item.title?.let { title ->
            Text(
                title,
                style = LuxStyle.body2Medium.copy(color = Lux.colors.mainContent),
            )
        }
    }
}
