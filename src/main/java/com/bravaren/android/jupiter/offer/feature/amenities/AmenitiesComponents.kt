/*
 * Renders hotel amenities in three layouts: a side-by-side set of columns, a flat list, and a
 * full-screen modal holding a grouped two-column lazy grid. Each public composable gets a Koin
 * view model built from its arguments, collects that model's uiModel flow while the lifecycle is
 * started, and draws each amenity through AmenityItem as an icon beside a name. The modal takes
 * its groups from the navigation model and hands them to AmenityGroupGrid, which builds its own
 * view model for the header and per-group models. Optional buttons appear only when the view model
 * supplies them, and their clicks go to the button model's own onClick.
 */
package com.bravaren.android.jupiter.offer.feature.amenities

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.bravaren.core.ui.VerticalSpacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.model.offer.Amenities
import com.bravaren.core.domain.model.offer.AmenityGroup
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Every amenity icon is drawn at this one fixed size.
 */
private val ICON_SIZE = 16.dp

/**
 * The view model receives the amenities, offer id and hotel type and decides how the amenities are
 * split into columns and whether a view-more button is offered.
 */
@Composable
fun AmenitiesGrid(
    amenities: Amenities,
    offerId: String,
    offerType: HotelType,
    modifier: Modifier = Modifier,
    // Keyed by the amenities so each distinct set gets its own view model instance
    viewModel: AmenitiesGridViewModel = koinViewModel(
        key = amenities.toString(),
        parameters = { parametersOf(amenities, offerId, offerType) }
    )
) {
    // Until the view model publishes a non-null model, the composable emits nothing at all,
    // neither the amenities nor the button.
    val uiModel = viewModel.uiModel.collectWhenStarted().value ?: return
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Spacing.normal),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.double),
            verticalAlignment = Alignment.Top
        ) {
            // Each entry of amenitiesColumns becomes one vertical stack, and the stacks sit side
            // by side, so the view model controls the column count and which amenity lands where.
            uiModel.amenitiesColumns.forEach { column ->
                Column(
                    verticalArrangement = Arrangement.spacedBy(Spacing.half),
                    horizontalAlignment = Alignment.Start
                ) {
                    column.forEach { amenity ->
                        AmenityItem(amenity)
                    }
                }
            }
        }
        // The button exists only when the view model provides viewMoreButton, and tapping it calls
        // that model's onClick.
        uiModel.viewMoreButton?.let { viewMore ->
            Button.Tertiary(
                text = viewMore.text,
                textStyle = LuxStyle.body2.copy(color = Lux.colors.mainContent),
                onClick = viewMore::onClick
            )
        }
    }
}

@Composable
fun AmenitiesList(
    amenities: Amenities,
    modalTrigger: String,
    modifier: Modifier = Modifier,
    // Keyed by the amenities so each distinct set gets its own view model instance
    viewModel: AmenitiesListViewModel = koinViewModel(
        key = amenities.toString(),
        parameters = { parametersOf(amenities, modalTrigger) }
    )
) {
    // As in the grid, a null model means nothing is drawn yet.
    val uiModel = viewModel.uiModel.collectWhenStarted().value ?: return
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Spacing.normal + Spacing.half),
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.normal),
            horizontalAlignment = Alignment.Start
        ) {
            uiModel.amenities.forEach { amenity ->
                AmenityItem(amenity)
            }
        }
        uiModel.viewMoreButton?.let { viewMore ->
            Button.Tertiary(
                text = viewMore.text,
                textStyle = LuxStyle.body2.copy(color = Lux.colors.mainContent),
                onClick = viewMore::onClick
            )
        }
    }
}

/**
 * A null offerId reaches the view model as an empty string; the amenity groups themselves come
 * from navModel rather than from this view model.
 */
@Composable
fun AmenitiesModal(
    navModel: NavigationDestination.AmenitiesModal.NavModel,
    viewModel: AmenitiesModalViewModel = koinViewModel(
        parameters = { parametersOf(navModel.offerId.orEmpty()) }
    )
) {
    val uiModel = viewModel.uiModel.collectWhenStarted().value
    // The toolbar's back action is the model's onClose, and the bottom bar shows the view-offer
    // button only when the model supplies one.
    Scaffold(
        topBar = {
            LuxToolbar(onBack = uiModel.onClose)
        },
        bottomBar = {
            uiModel.viewOfferButton?.let { viewOfferButton ->
                Button.Primary(
                    modifier = Mod.frame.fillMaxWidth(),
                    text = viewOfferButton.text,
                    size = Button.Size.Medium,
                    onClick = viewOfferButton::onClick
                )
            }
        }
    ) { paddings ->
        Box(
            modifier = Modifier.padding(paddings)
        ) {
            // The Scaffold paddings are applied to the surrounding Box, so the grid stays clear of
            // the toolbar and the bottom bar.
            AmenityGroupGrid(
                amenityGroups = navModel.amenitiesGroup,
                modifier = Mod.frame
            )
        }
    }
}

@Composable
internal fun AmenityGroupGrid(
    amenityGroups: List<AmenityGroup>,
    modifier: Modifier = Modifier,
    // Keyed by the groups so each distinct list gets its own view model instance
    viewModel: AmenitiesGridGroupViewModel = koinViewModel(
        key = amenityGroups.toString(),
        parameters = { parametersOf(amenityGroups) }
    )
) {
    val uiModel: AmenityGridGroupUiModel = viewModel.uiModel.collectWhenStarted().value
    // The grid has two fixed columns; rows meant to cover the full width use maxLineSpan.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Spacing.normal),
        horizontalArrangement = Arrangement.spacedBy(Spacing.normal)
    ) {
        // The page heading takes a full row above all groups.
        item(span = { GridItemSpan(maxLineSpan) }) {
            AmenityGroupGridHeader(uiModel)
        }

        // A titled group adds a full-width title row, then its amenities, then a full-width
        // spacer. An untitled group adds only its amenities, directly after the previous content.
        // For example, a titled group of three amenities gives a title row, a row of two items,
        // one item in a half-width row, and then the spacer.
        uiModel.groupsUiModel.forEach { groupUiModel ->
            if (groupUiModel.title != null) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    AmenityGroupTitle(groupUiModel)
                }
            }
            items(
                items = groupUiModel.amenities,
                span = { amenity -> groupUiModel.amenitySpan(amenity) },
            ) { amenity ->
                AmenityItem(amenity)
            }

            if (groupUiModel.title != null) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    AmenityGroupFooter()
                }
            }
        }
    }
}

@Composable
private fun AmenityGroupGridHeader(uiModel: AmenityGridGroupUiModel) {
    Text(
        text = uiModel.title,
        style = LuxStyle.pageHeading,
    )
}

@Composable
private fun AmenityGroupTitle(groupUiModel: AmenityGroupUiModel) {
    // The title is never null here, because the caller adds this row only when title is non-null.
    Text(
        text = groupUiModel.title.orEmpty(),
        modifier = Modifier.padding(top = Spacing.normal),
        style = LuxStyle.bodyMedium,
    )
}

/**
 * Vertical gap closing a titled group.
 */
@Composable
private fun AmenityGroupFooter() {
    VerticalSpacer(Spacing.double)
}

/**
 * A group's only amenity takes both grid columns; otherwise each amenity takes one.
 */
private fun AmenityGroupUiModel.amenitySpan(amenity: AmenityUiModel): GridItemSpan =
    GridItemSpan(if (amenities.size == 1) 2 else 1)

@Composable
private fun AmenityItem(model: AmenityUiModel) {
    // The Row aligns children to the top, so a name that wraps onto several lines keeps the icon
    // level with its first line.
    Row(
        horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(id = model.icon),
            contentDescription = null,
            modifier = Modifier.size(ICON_SIZE),
            tint = Lux.colors.mainContent
        )
        Text(
            modifier = Modifier.padding(top = Spacing.quarter),
            text = model.name,
            style = LuxStyle.body2.withoutFontPadding(),
            color = Lux.colors.mainContent
        )
    }
}
