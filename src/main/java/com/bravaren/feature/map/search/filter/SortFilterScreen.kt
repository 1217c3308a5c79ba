/*
 * Builds a screen where the user picks one sort option and toggles filters grouped into
 * categories, then clears or applies them. SortFilterScreen reads the sort, filter and
 * per-category expanded values from SortFilterViewModel, and keeps the pending filter selection in
 * local Compose state. That selection reaches the view model only when Apply passes it to onApply.
 * The scrolling list is built by sortBy and then filterBy, and filterBy emits one section per
 * non-empty category through filterCategory. Expanded state lives in the view model, while the
 * number of rows shown per category lives here as MutableState<Int> values that filterCategory
 * changes.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.domain.model.search.SortingOption
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.map.R

/**
 * Keeps two kinds of state apart. Expanded flags and sort choice come from the view model, while
 * the pending filter list and per-category row counts are remembered locally, so they survive
 * recomposition but not leaving the composition.
 */
@Composable
fun SortFilterScreen(viewModel: SortFilterViewModel) {
    // Each value is a delegated state read through collectWhenStarted, so a new emission
    // recomposes this screen; filters and sortingOptions may be null, which sortBy and filterBy
    // handle.
    val sortBy by viewModel.sortBy.collectWhenStarted()
    val filters by viewModel.filters.collectWhenStarted()
    val sortingOptions by viewModel.sortingOptions.collectWhenStarted()

    // Seeded once from viewModel.activeFilters because remember has no key; later changes to
    // activeFilters are not picked up while this composition lives. Every toggle replaces the list
    // instead of mutating it, so Compose sees the new value.
    val selectedFilters = remember { mutableStateOf(viewModel.activeFilters) }

    // The selected counts are snapshots taken at first composition and feed only the initial row
    // limits below. For example, 7 selected holiday types give an initial limit of 7, while 2 give
    // 5.
    val selectedHolidayTypesCount = remember { viewModel.selectedHolidayTypesCount }
    val selectedLocationsCount = remember { viewModel.selectedLocationsCount }
    val selectedAmenitiesCount = remember { viewModel.selectedAmenitiesCount }
    val selectedLuxPlusExclusiveCount = remember { viewModel.selectedLuxPlusExclusiveCount }
    val selectedPopularCount = remember { viewModel.selectedPopularCount }
    val selectedInclusionsCount = remember { viewModel.selectedInclusionsCount }
    val selectedPropertyTypeCount = remember { viewModel.selectedPropertyTypeCount }
    val selectedCustomerRatings = remember { viewModel.selectedCustomerRatingsCount }
    val selectedRecentlyUsedCount = remember { viewModel.selectedRecentlyUsedCount }

    // Each category initially shows at least five entries, or all selected ones if there are more
    val initialMaxHolidayTypesShow = remember { selectedHolidayTypesCount.coerceAtLeast(5) }
    val initialMaxLocationsShow = remember { selectedLocationsCount.coerceAtLeast(5) }
    val initialMaxAmenitiesShow = remember { selectedAmenitiesCount.coerceAtLeast(5) }
    val initialMaxLuxPlusExclusiveShow = remember { selectedLuxPlusExclusiveCount.coerceAtLeast(5) }
    val initialPopularShow = remember { selectedPopularCount.coerceAtLeast(5) }
    val initialInclusionsShow = remember { selectedInclusionsCount.coerceAtLeast(5) }
    val initialPropertyTypesShow = remember { selectedPropertyTypeCount.coerceAtLeast(5) }
    val initialCustomerRatingsShow = remember { selectedCustomerRatings.coerceAtLeast(5) }
    val initialSelectedRecentlyUsedShow = remember { selectedRecentlyUsedCount.coerceAtLeast(5) }

    // Current row limit per category, starting at the initial limit. filterCategory reads .value
    // while building the list, so Show more and Show less changes rebuild the affected section.
    val holidayTypesShow = remember { mutableStateOf(initialMaxHolidayTypesShow) }
    val locationsShow = remember { mutableStateOf(initialMaxLocationsShow) }
    val amenitiesShow = remember { mutableStateOf(initialMaxAmenitiesShow) }
    val luxPlusExclusiveShow = remember { mutableStateOf(initialMaxLuxPlusExclusiveShow) }
    val popularShow = remember { mutableStateOf(initialPopularShow) }
    val inclusionsShow = remember { mutableStateOf(initialInclusionsShow) }
    val propertyTypesShow = remember { mutableStateOf(initialPropertyTypesShow) }
    val customerRatingsShow = remember { mutableStateOf(initialCustomerRatingsShow) }
    val selectedRecentlyUsedShow = remember { mutableStateOf(initialSelectedRecentlyUsedShow) }

    // Expanded flags are owned by the view model; this screen only reads them and reports taps
    // through onRecentShowHide and onCategoryShowHide.
    val isExpandedRecently by viewModel.recentExpanded.collectWhenStarted()
    val isExpandedHoliday by viewModel.holidayExpanded.collectWhenStarted()
    val isExpandedLocation by viewModel.locationExpanded.collectWhenStarted()
    val isExpandedAmenities by viewModel.amenitiesExpanded.collectWhenStarted()
    val isExpandedLuxPlus by viewModel.luxPlusExclusiveExpanded.collectWhenStarted()
    val isExpandedPopular by viewModel.popularExpanded.collectWhenStarted()
    val isExpandedInclusions by viewModel.inclusionsExpanded.collectWhenStarted()
    val isExpandedPropertyType by viewModel.propertyTypeExpanded.collectWhenStarted()
    val isExpandedCustomerRatings by viewModel.customerRatingExpanded.collectWhenStarted()

    // Appends without checking for an existing entry, so selecting the same model twice would
    // store it twice.
    fun selectFilter(filterUi: FilterUiModel) {
        selectedFilters.value = selectedFilters.value + filterUi
    }

    // List minus removes only the first equal element, so one unselect after a duplicated select
    // still leaves one copy selected.
    fun unselectFilter(filterUi: FilterUiModel) {
        selectedFilters.value = selectedFilters.value - filterUi
    }

    // weight(1f) gives the LazyColumn all height left after the toolbar and button row, which
    // keeps Clear and Apply pinned at the bottom while the list scrolls.
    Column(modifier = Modifier.fillMaxSize()) {
        // Back calls onClose without passing selectedFilters, so unapplied toggles are dropped.
        LuxToolbar(title = null, onBack = viewModel::onClose) { }

        LazyColumn(
            modifier = Mod.block.fillMaxWidth().weight(1f)
        ) {
            // Sort options come first in the same LazyColumn, so they scroll away above the sticky
            // category headers.
            sortBy(sortingOptions, sortBy, viewModel::onSelectSortingOption)
            filterBy(
                filters = filters,

                selectedFilter = selectedFilters,

                initialMaxHolidayTypesShow = initialMaxHolidayTypesShow,
                initialMaxLocationsShow = initialMaxLocationsShow,
                initialMaxPopularShow = initialPopularShow,
                initialSelectedRecentlyUsedShow = initialSelectedRecentlyUsedShow,
                initialMaxAmenitiesShow = initialMaxAmenitiesShow,
                initialMaxLuxPlusExclusiveShow = initialMaxLuxPlusExclusiveShow,
                initialCustomerRatingsShow = initialCustomerRatingsShow,
                initialInclusionsShow = initialInclusionsShow,
                initialPropertyTypesShow = initialPropertyTypesShow,

                holidayTypesShow = holidayTypesShow,
                locationsShow = locationsShow,
                popularShow = popularShow,
                selectedRecentlyUsedShow = selectedRecentlyUsedShow,
                amenitiesShow = amenitiesShow,
                luxPlusExclusiveShow = luxPlusExclusiveShow,
                customerRatingsShow = customerRatingsShow,
                inclusionsShow = inclusionsShow,
                propertyTypesShow = propertyTypesShow,

                isExpandedRecently = isExpandedRecently,
                isExpandedHoliday = isExpandedHoliday,
                isExpandedLocation = isExpandedLocation,
                isExpandedAmenities = isExpandedAmenities,
                isExpandedLuxPlus = isExpandedLuxPlus,
                isExpandedPopular = isExpandedPopular,
                isExpandedInclusions = isExpandedInclusions,
                isExpandedPropertyType = isExpandedPropertyType,
                isExpandedCustomerRatings = isExpandedCustomerRatings,

                selectFilter = ::selectFilter,
                unselectFilter = ::unselectFilter,

                onRecentShowHide = viewModel::onRecentShowHide,
                onCategoryShowHide = viewModel::onCategoryShowHide
            )
        }

        // Separates the scrolling list from the fixed action row.
        Divider()

        FullWidthRow(modifier = Mod.frame) {
            // Clear only empties the local selection; nothing reaches the view model until Apply.
            // Keying remember on the state object keeps one lambda instance for the screen's
            // lifetime.
            Button.Tertiary(
                size = Button.Size.Large,
                text = stringResource(R.string.search_filters_clear),
                onClick = remember(selectedFilters) { { selectedFilters.value = emptyList() } },
            )

            // Apply hands the view model whatever selectedFilters holds at tap time, including an
            // empty list after Clear.
            Button.Primary(
                size = Button.Size.Large,
                text = stringResource(R.string.search_filters_primary_cta),
                onClick = { viewModel.onApply(selectedFilters.value) },
            )
        }
    }
}

/**
 * A null options list adds nothing, not even the heading. All options are placed in one lazy item,
 * so the whole sort block is composed and scrolled as a single unit.
 */
private fun LazyListScope.sortBy(
    sortingOptions: List<SortingOption>?,
    sortBy: SortingOption?,
    onSelected: (SortingOption) -> Unit
) {
    sortingOptions?.let { options ->
        item {
            Text(
                text = stringResource(R.string.search_sort_by),
                style = LuxStyle.subHeadingMedium
            )
            options.forEach { option ->
                FullWidthRow(modifier = Mod.stick) {
                    // SortOptionRow's result is invoked with the FullWidthRow receiver, so the row
                    // content is built inside that row's scope.
                    SortOptionRow(option = option, sortBy = sortBy, selectSortingOption = onSelected)(this)
                }
            }
            Spacer(modifier = Mod.stick)
        }
    }
}

/**
 * The opt-in is needed for stickyHeader. A null filters value yields only the not-available text.
 * Otherwise a heading is followed by each non-empty category in a fixed order: recently used,
 * popular, Lux Plus exclusive, locations, holiday types, amenities, customer ratings, inclusions,
 * property types. A collapsed category still shows its header but adds no filter rows.
 */
@OptIn(ExperimentalFoundationApi::class)
private fun LazyListScope.filterBy(
    filters: FiltersUiModel?,

    selectedFilter: MutableState<List<FilterUiModel>>,

    initialMaxHolidayTypesShow: Int,
    initialMaxLocationsShow: Int,
    initialMaxPopularShow: Int,
    initialSelectedRecentlyUsedShow: Int,
    initialMaxAmenitiesShow: Int,
    initialMaxLuxPlusExclusiveShow: Int,
    initialCustomerRatingsShow: Int,
    initialInclusionsShow: Int,
    initialPropertyTypesShow: Int,

    holidayTypesShow: MutableState<Int>,
    locationsShow: MutableState<Int>,
    popularShow: MutableState<Int>,
    selectedRecentlyUsedShow: MutableState<Int>,
    amenitiesShow: MutableState<Int>,
    luxPlusExclusiveShow: MutableState<Int>,
    customerRatingsShow: MutableState<Int>,
    inclusionsShow: MutableState<Int>,
    propertyTypesShow: MutableState<Int>,

    isExpandedRecently: Boolean,
    isExpandedHoliday: Boolean,
    isExpandedLocation: Boolean,
    isExpandedAmenities: Boolean,
    isExpandedLuxPlus: Boolean,
    isExpandedPopular: Boolean,
    isExpandedInclusions: Boolean,
    isExpandedPropertyType: Boolean,
    isExpandedCustomerRatings: Boolean,

    selectFilter: (FilterUiModel) -> Unit,
    unselectFilter: (FilterUiModel) -> Unit,
    onRecentShowHide: () -> Unit,
    onCategoryShowHide: (SearchFilter.Type) -> Unit
) {
    if (filters == null) {
        item { Text(text = stringResource(R.string.search_filters_not_available)) }
    } else {
        item { Text(stringResource(R.string.search_filters), style = LuxStyle.subHeadingMedium) }
        // When all nine lists are empty, the heading is still shown, followed by the not-available
        // text.
        if (filters.locations.isEmpty() && filters.holidayTypes.isEmpty() && filters.amenities.isEmpty() && filters.luxPlusExclusive.isEmpty() && filters.recentlyUsed.isEmpty() && filters.inclusions.isEmpty() && filters.customerRatings.isEmpty() && filters.propertyTypes.isEmpty() && filters.popular.isEmpty()) {
            item { Text(text = stringResource(R.string.search_filters_not_available)) }
        }
        if (filters.recentlyUsed.isNotEmpty()) {
            // Each header is wrapped in a Surface so it paints a background over rows scrolling
            // beneath it while stuck to the top.
            stickyHeader {
                Surface {
                    // Recently used is the only category whose toggle takes no type argument; it
                    // goes through onRecentShowHide instead of onCategoryShowHide.
                    RecentFilterRowContent(
                        recentExpanded = isExpandedRecently,
                        onRecentShowHide = onRecentShowHide
                    ).Content()
                }
            }
            // The expanded flag is read while the lazy content is built, so toggling it in the
            // view model adds or removes this category's rows.
            if (isExpandedRecently) {
                filterCategory(
                    filters = filters.recentlyUsed,
                    selectedFilters = selectedFilter,
                    selectFilter = selectFilter,
                    unselectFilter = unselectFilter,
                    initialMaxShow = initialSelectedRecentlyUsedShow,
                    maxShow = selectedRecentlyUsedShow
                )
            }
        }
        if (filters.popular.isNotEmpty()) {
            stickyHeader {
                Surface {
                    PopularFilterRowContent(
                        popularExpanded = isExpandedPopular,
                        onCategoryShowHide = onCategoryShowHide
                    ).Content()
                }
            }
            if (isExpandedPopular) {
                filterCategory(
                    filters = filters.popular,
                    selectedFilters = selectedFilter,
                    selectFilter = selectFilter,
                    unselectFilter = unselectFilter,
                    initialMaxShow = initialMaxPopularShow,
                    maxShow = popularShow
                )
            }
        }
        // Lux Plus exclusive, holiday types and amenities get a separate divider-and-spacer item
        // before their header; the other categories do not.
        if (filters.luxPlusExclusive.isNotEmpty()) {
            item {
                Divider()
                Spacer(modifier = Mod.stick)
            }
            stickyHeader {
                Surface {
                    LuxPlusSection(
                        luxPlusExpanded = isExpandedLuxPlus,
                        onCategoryShowHide = onCategoryShowHide
                    )
                }
            }
            if (isExpandedLuxPlus) {
                filterCategory(
                    filters = filters.luxPlusExclusive,
                    selectedFilters = selectedFilter,
                    selectFilter = selectFilter,
                    unselectFilter = unselectFilter,
                    initialMaxShow = initialMaxLuxPlusExclusiveShow,
                    maxShow = luxPlusExclusiveShow
                )
            }
        }

        if (filters.locations.isNotEmpty()) {
            stickyHeader {
                Surface {
                    LocationsSection(
                        locationsExpanded = isExpandedLocation,
                        onCategoryShowHide = onCategoryShowHide
                    )
                }
            }
            if (isExpandedLocation) {
                filterCategory(
                    filters = filters.locations,
                    selectedFilters = selectedFilter,
                    selectFilter = selectFilter,
                    unselectFilter = unselectFilter,
                    initialMaxShow = initialMaxLocationsShow,
                    maxShow = locationsShow
                )
            }
        }

        if (filters.holidayTypes.isNotEmpty()) {
            item {
                Divider()
                Spacer(modifier = Mod.stick)
            }
            stickyHeader {
                Surface {
                    HolidaySection(
                        holidayExpanded = isExpandedHoliday,
                        onCategoryShowHide = onCategoryShowHide
                    )
                }
            }
            if (isExpandedHoliday) {
                filterCategory(
                    filters = filters.holidayTypes,
                    selectedFilters = selectedFilter,
                    selectFilter = selectFilter,
                    unselectFilter = unselectFilter,
                    initialMaxShow = initialMaxHolidayTypesShow,
                    maxShow = holidayTypesShow
                )
            }
        }

        if (filters.amenities.isNotEmpty()) {
            item {
                Divider()
                Spacer(modifier = Mod.stick)
            }
            stickyHeader {
                Surface {
                    AmenitiesSection(
                        amenitiesExpanded = isExpandedAmenities,
                        onCategoryShowHide = onCategoryShowHide
                    )
                }
            }
            if (isExpandedAmenities) {
                filterCategory(
                    filters = filters.amenities,
                    selectedFilters = selectedFilter,
                    selectFilter = selectFilter,
                    unselectFilter = unselectFilter,
                    initialMaxShow = initialMaxAmenitiesShow,
                    maxShow = amenitiesShow
                )
            }
        }
        if (filters.customerRatings.isNotEmpty()) {
            stickyHeader {
                Surface {
                    CustomerRatingSection(
                        customerRatingExpanded = isExpandedCustomerRatings,
                        onCategoryShowHide = onCategoryShowHide
                    )
                }
            }
            if (isExpandedCustomerRatings) {
                filterCategory(
                    filters = filters.customerRatings,
                    selectedFilters = selectedFilter,
                    selectFilter = selectFilter,
                    unselectFilter = unselectFilter,
                    initialMaxShow = initialCustomerRatingsShow,
                    maxShow = customerRatingsShow
                )
            }
        }
        if (filters.inclusions.isNotEmpty()) {
            stickyHeader {
                Surface {
                    InclusionsSection(
                        inclusionsExpanded = isExpandedInclusions,
                        onCategoryShowHide = onCategoryShowHide
                    )
                }
            }
            if (isExpandedInclusions) {
                filterCategory(
                    filters = filters.inclusions,
                    selectedFilters = selectedFilter,
                    selectFilter = selectFilter,
                    unselectFilter = unselectFilter,
                    initialMaxShow = initialInclusionsShow,
                    maxShow = inclusionsShow
                )
            }
        }
        if (filters.propertyTypes.isNotEmpty()) {
            stickyHeader {
                Surface {
                    PropertyTypeSection(
                        propertyExpanded = isExpandedPropertyType,
                        onCategoryShowHide = onCategoryShowHide
                    )
                }
            }
            if (isExpandedPropertyType) {
                filterCategory(
                    filters = filters.propertyTypes,
                    selectedFilters = selectedFilter,
                    selectFilter = selectFilter,
                    unselectFilter = unselectFilter,
                    initialMaxShow = initialPropertyTypesShow,
                    maxShow = propertyTypesShow
                )
            }
        }
    }
}

/**
 * Shows an up arrow when expanded and a down arrow when collapsed. The icon has no content
 * description, and the whole icon is the tap target.
 */
@Composable
fun CategoryExpandButton(
    expanded: Boolean,
    onClick: () -> Unit
) {
    val painter =
        painterResource(id = if (expanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down)
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.clickable(onClick = remember(onClick) { { onClick() } }),
    )
}

/**
 * Emits at most maxShow rows, then Show more while rows remain hidden, then Show less while more
 * than the initial limit is shown. For example, with 12 filters and an initial limit of 5, the
 * first view shows 5 rows and Show more. One tap shows 10 rows plus both buttons. A second tap
 * sets the limit to 15, so take yields all 12 rows and only Show less remains; tapping it returns
 * to 5.
 */
private fun LazyListScope.filterCategory(
    filters: List<FilterUiModel>?,
    selectedFilters: MutableState<List<FilterUiModel>>,
    selectFilter: (FilterUiModel) -> Unit,
    unselectFilter: (FilterUiModel) -> Unit,
    initialMaxShow: Int,
    maxShow: MutableState<Int>
) {
    // A null list adds no rows. take tolerates a limit above the list size, so a limit past the
    // end just shows everything.
    filters?.take(maxShow.value)?.forEach { uiModel ->
        item {
            FullWidthRow(modifier = Mod.stick) {
                // Every row gets the same shared selection state and callbacks, so toggling in one
                // category is visible to rows of the same filter in any other category.
                FilterCategoryItemContent(
                    filter = uiModel,
                    selectedFilters = selectedFilters,
                    selectFilter = selectFilter,
                    unselectFilter = unselectFilter,
                )(this)
            }
        }
    }
    // Elvis binds tighter than >, so a null list counts as size 0 here and no button is added.
    if (filters?.size ?: 0 > maxShow.value) {
        item {
            Button.Tertiary(
                text = stringResource(R.string.search_filters_show_more),
                textStyle = LuxStyle.subscriptLink.copy(color = Lux.colors.secondaryContent),
                modifier = Mod.stick,
                onClick = remember(maxShow) { { maxShow.value += 5 } },
            )
        }
    }
    // Both conditions are needed. A category no longer than its initial limit never offers Show
    // less, and a category still at its initial limit has nothing to collapse.
    if ((filters?.size ?: 0) > initialMaxShow && maxShow.value > initialMaxShow) {
        item {
            ShowLessButton(maxShow, initialMaxShow)
        }
    }
}

@Composable
private fun ShowLessButton(showState: MutableState<Int>, initialShow: Int) {
    Button.Tertiary(
        text = stringResource(R.string.search_filters_show_less),
        textStyle = LuxStyle.subscriptLink.copy(color = Lux.colors.secondaryContent),
        modifier = Mod.stick,
        onClick = remember(showState, initialShow) { { showState.value = initialShow } },
    )
}
