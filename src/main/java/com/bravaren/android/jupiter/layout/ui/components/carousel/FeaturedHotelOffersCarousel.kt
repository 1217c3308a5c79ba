/*
 * Renders a featured hotel offers section: a title row with an optional action button, optional
 * filter chips, an optional holiday-types link, and then either a loading skeleton or the carousel
 * cards. Tapping a chip sets a local refreshing flag and passes the filter to the caller. When a
 * new spec arrives, the effect clears that flag and rebuilds the chip state from the spec's
 * filters. The view model supplies the holiday-types link, and on each new spec it is given a
 * callback that opens a full-height sign-in prompt through the caller's bottom sheet provider.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.ActionPrimarySpec
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.model.FiltersRowMapper
import com.bravaren.android.jupiter.layout.model.FiltersRowUiModel
import com.bravaren.android.jupiter.layout.ui.ExploreSpacing
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ChipToggle
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LoadingSkeleton
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.perform
import com.bravaren.feature.travelpreference.prompt.SignInTravelPreferencesPromptPopupHolidayTypes
import com.bravaren.feature.travelpreference.prompt.TravelPreferencePromptLabelViewModel
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel

/**
 * Fixed gap between the header area (title, chips, link) and the cards or skeleton below them.
 */
private val contentPadding = 32.dp

@Composable fun FeaturedHotelOffersCarousel(
    spec: CarouselSpec,
    imgUrlResolver: (id: String, transform: Transformation<*>?) -> String,
    bottomSheetProvider: (content: BottomSheetContentHolder) -> Unit,
    applyFilter: (filter: String?) -> Unit,
    model: TravelPreferencePromptLabelViewModel = koinViewModel(),
    controller: LuxNavController = get(),
) {

    // True from a chip tap until the next spec arrives; while it is set, the action button is
    // disabled and the cards are replaced by the skeleton.
    val isRefreshing = remember { mutableStateOf(false) }
    // Holds mutable chip selection state built from the spec. It may be null, in which case the
    // filter row and its spacer are not shown.
    val filtersUiModel = remember { mutableStateOf(FiltersRowMapper.mapToUiModel(spec.filters)) }
    // Keyed on spec, so this reruns only when the caller supplies a spec that is not equal to the
    // previous one. That is the only place the refreshing flag is cleared.
    LaunchedEffect(spec) {
        isRefreshing.value = false
        // we don't remember spec.filters as we need to have local state
        // for managing the chips when the user provides inputs
        filtersUiModel.value = FiltersRowMapper.mapToUiModel(spec.filters)
        // The view model is given the sheet-opening callback again each time the spec changes, not
        // once for the composable's lifetime.
        model.setUpAuthFlowHolidayTypes {
            bottomSheetProvider(
                BottomSheetContentHolder(mode = BottomSheetMode.FULL) {
                    SignInTravelPreferencesPromptPopupHolidayTypes()
                }
            )
        }
    }

    // A null value hides the link and its spacer.
    val holidayTypesLink = model.linkForHolidayTypesColumns.collectAsState().value
    Column(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = ExploreSpacing.largeTitle),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        FullWidthRow(modifier = Mod.brick) {
            spec.title?.let { title ->
                MarkdownText(
                    text = title,
                    modifier = Modifier
                        .weight(1f),
                    style = CompactOfferCarouselUiStyle.provideTitleStyle()
                )
            }
            // Only the first action is used, and only when it is an ActionPrimarySpec. A null
            // list, an empty list or any other action type shows no button, because the safe cast
            // turns null into null.
            spec.actions?.getOrNull(0)
                .let { it as? ActionPrimarySpec }
                ?.let { actionSpec ->
                    Box(
                        modifier = Modifier.padding(
                            start = Spacing.normal,
                        ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Button.Tertiary(
                            size = Button.Size.Large,
                            text = actionSpec.title,
                            enabled = isRefreshing.value.not(),
                            onClick = { actionSpec.route.perform(controller) }
                        )
                    }
                }
        }
        filtersUiModel.value?.let {
            VerticalSpacer(Spacing.normal)
            // The flag is set before forwarding the filter, so the skeleton appears in the same
            // recomposition, before the caller has produced new data.
            FiltersRow(modifier = Mod.brick, model = it, applyFilter = { filter ->
                isRefreshing.value = true; applyFilter(filter)
            })
        }

        holidayTypesLink?.let { link ->
            VerticalSpacer(height = Spacing.normal)
            Text(
                text = link.text,
                modifier = Mod.brick
                    .clickable { link.action() }
                    .padding(horizontal = 0.dp, vertical = Spacing.normal,),
                style = LuxStyle.body2,
            )
        }

        VerticalSpacer(contentPadding)
        // The skeleton stays until the keyed effect above resets the flag on a new spec. If the
        // spec never changes, it stays.
        if (isRefreshing.value) {
            LoadingSkeleton {
            }
        } else {
            CarouselCardsRow(
                carouselSpec = spec,
                uiStyle = CompactOfferCarouselUiStyle,
                imageUrlResolver = imgUrlResolver,
                bottomSheetProvider = bottomSheetProvider
            )
        }
    }
}

@Composable
private fun FiltersRow(
    modifier: Modifier,
    model: FiltersRowUiModel,
    applyFilter: (filter: String?) -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
        verticalAlignment = Alignment.Top
    ) {
        // Chips act as a single-select toggle. If A is on and B is tapped, applyFilter gets B's
        // apiValue, every chip is cleared, and B is switched on. Tapping B again sends null and
        // leaves every chip off.
        model.items.forEach { filter ->
            ChipToggle(
                text = filter.text,
                iconRes = filter.iconResId,
                selected = filter.isSelected.value == true,
                onClick = {
                    val wasSelected = filter.isSelected.value
                    // currently select is on then we unselect and clear the filter
                    // currently selected is off then we select and apply the filter.
                    applyFilter(if (wasSelected) null else filter.apiValue)
                    // restore all other chips to unselected.
                    model.items.forEach {
                        // Every chip is cleared, including the tapped one, which is then set to
                        // the opposite of its captured state.
                        it.isSelected.value = false
                    }
                    filter.isSelected.value = wasSelected.not()
                },
            )
        }
    }
}
