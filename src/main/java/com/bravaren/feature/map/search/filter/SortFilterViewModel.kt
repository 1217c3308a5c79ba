/*
 * Backs a sort-and-filter screen as a child of a SortFilterListener parent, which supplies the
 * sorting options, current sort value, active filters, filter token and offer-count flag. onAttach
 * must run before anything else, because it sets the parent, picks the matching sort option and
 * fetches the filter catalogue. Fetched categories are merged with active filters the server no
 * longer returns, given a recently-used section and published through filters with selected chips
 * first. onApply stores the selection as recent filters, returns sort and filters to the parent
 * and navigates back.
 */
package com.bravaren.feature.map.search.filter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.domain.model.search.SortingOption
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SearchRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.viewmodel.ChildViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SortFilterViewModel(
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val recentFilterRepository: RecentFilterRepository,
    private val searchRepository: SearchRepository,
) : ViewModel(), ChildViewModel<SortFilterListener> {
    /**
     * Set only in onAttach; activeFilters, every selected count and onApply throw
     * UninitializedPropertyAccessException if read before that.
     */
    private lateinit var parent: SortFilterListener

    /**
     * Null until onAttach emits the parent's options.
     */
    val sortingOptions = MutableStateFlow<List<SortingOption>?>(null)
    /**
     * Stays null when no option's value equals the parent's activeSortBy, and that null is what
     * onApply passes back.
     */
    val sortBy = MutableStateFlow<SortingOption?>(null)
    private val _filters = MutableStateFlow<FiltersUiModel?>(null)
    val filters: StateFlow<FiltersUiModel?> = _filters.asStateFlow()
    /**
     * Every section starts expanded; onRecentShowHide and onCategoryShowHide flip these flags.
     */
    val recentExpanded = MutableStateFlow(true)
    val holidayExpanded = MutableStateFlow(true)
    val locationExpanded = MutableStateFlow(true)
    val amenitiesExpanded = MutableStateFlow(true)
    val luxPlusExclusiveExpanded = MutableStateFlow(true)
    val popularExpanded = MutableStateFlow(true)
    val inclusionsExpanded = MutableStateFlow(true)
    val propertyTypeExpanded = MutableStateFlow(true)
    val customerRatingExpanded = MutableStateFlow(true)

    /**
     * Read through to the parent on every access, so counts and sorting always see the parent's
     * current selection.
     */
    val activeFilters: List<FilterUiModel>
        get() = parent.activeFilters

    /**
     * Each count is recomputed on read by type; with two Amenities and one Locations filter
     * active, the amenities count is 2 and the locations count is 1.
     */
    val selectedHolidayTypesCount: Int get() = activeFilters.count { it.type == SearchFilter.Type.HolidayTypes }
    val selectedLocationsCount: Int get() = activeFilters.count { it.type == SearchFilter.Type.Locations }
    val selectedAmenitiesCount: Int get() = activeFilters.count { it.type == SearchFilter.Type.Amenities }
    val selectedLuxPlusExclusiveCount: Int get() = activeFilters.count { it.type == SearchFilter.Type.LuxPlusExclusive }
    val selectedPopularCount: Int get() = activeFilters.count { it.type == SearchFilter.Type.Popular }
    val selectedInclusionsCount: Int get() = activeFilters.count { it.type == SearchFilter.Type.Inclusions }
    val selectedCustomerRatingsCount: Int get() = activeFilters.count { it.type == SearchFilter.Type.CustomerRatings }
    val selectedPropertyTypeCount: Int get() = activeFilters.count { it.type == SearchFilter.Type.PropertyTypes }
    /**
     * Matches by name only and reloads the recent list from the repository on each read; an active
     * filter counts once even when several recent entries share its name.
     */
    val selectedRecentlyUsedCount: Int get() = activeFilters.count { active -> recentFilterRepository.getRecentFilters().any { it.name == active.name } }

    override fun onAttach(parent: SortFilterListener) {
        this.parent = parent
        viewModelScope.launch {
            // Emitting before the lookup matters, because the next line reads
            // sortingOptions.value.
            sortingOptions.emit(parent.sortingOptions)
            val newSortBy = sortingOptions.value?.find { it.value == parent.activeSortBy }
            sortBy.emit(newSortBy)
            // Runs after sortBy is set, inside the same coroutine, so the filter request starts
            // only once sorting state is in place.
            fetchFilters()
        }
    }

    fun onSelectSortingOption(option: SortingOption) {
        // Only local state changes here; the parent learns of the new sort only in onApply.
        launch {
            sortBy.emit(option)
        }
    }

    /**
     * Order is store recents, tell the parent, then leave the screen.
     */
    fun onApply(selectedFilters: List<FilterUiModel>) {
        recentFilterRepository.storeRecentFilters(selectedFilters.toRecentFilters())
        parent.onApply(sortBy.value, selectedFilters)
        onClose()
    }

    fun onClose() {
        luxNavController.navigateBack()
    }

    private suspend fun fetchFilters() {
        // An empty region is sent when metadata or its current region is not loaded yet.
        val region = metadataRepository.metadata.value?.currentRegion?.code
        // A null token is sent as an empty string, like the region.
        val filterToken = parent.filterToken
        val response = searchRepository.fetchFilters(region.orEmpty(), filterToken.orEmpty())
        val showOfferCount = parent.showOfferCount
        val diskCallRecentlyUsed = recentFilterRepository.getRecentFilters()
        // If the response has no data, nothing is emitted and filters keeps its previous value,
        // which is null on first load.
        response.data?.run {
            val holidayTypes = holidayTypes.orEmpty().toUI(showOfferCount)
            val locations = locations.orEmpty().toUI(showOfferCount)
            val amenities = amenities.orEmpty().toUI(showOfferCount)
            val luxPlusExclusive = luxPlusExclusive.orEmpty().toUI(showOfferCount)
            val propertyTypes = propertyTypes.orEmpty().toUI(showOfferCount)
            val customerRatings = customerRatings.orEmpty().toUI(showOfferCount)
            val inclusions = inclusions.orEmpty().toUI(showOfferCount)
            // Popular needs to be above recentlyUsed, since recentlyUsed is referencing popular
            val popular = popular.orEmpty().toUI(showOfferCount)

            // Active filters missing from the fetched lists are kept so the user still sees their
            // selection.
            val absentFilters =
                getAbsentFilters(
                    holidayTypes = holidayTypes,
                    locations = locations,
                    amenities = amenities,
                    luxPlusExclusive = luxPlusExclusive,
                    propertyTypes = propertyTypes,
                    customerRatings = customerRatings,
                    inclusions = inclusions,
                    popular = popular,
                )

            // We add the absentFilters we have to each appropriate category
            val allHolidayTypes = holidayTypes + absentFilters.filter { it.type == SearchFilter.Type.HolidayTypes }
            val allLocations = locations + absentFilters.filter { it.type == SearchFilter.Type.Locations }
            val allAmenities = amenities + absentFilters.filter { it.type == SearchFilter.Type.Amenities }
            val allLuxPlusExclusive = luxPlusExclusive + absentFilters.filter { it.type == SearchFilter.Type.LuxPlusExclusive }
            val allPropertyTypes = propertyTypes + absentFilters.filter { it.type == SearchFilter.Type.PropertyTypes }
            val allCustomerRatings = customerRatings + absentFilters.filter { it.type == SearchFilter.Type.CustomerRatings }
            val allInclusions = inclusions + absentFilters.filter { it.type == SearchFilter.Type.Inclusions }
            val allPopular = popular + absentFilters.filter { it.type == SearchFilter.Type.Popular }

            // Recent entries are resolved against the fetched lists only, without the absent
            // filters added above.
            val recentlyUsed =
                diskCallRecentlyUsed.toUI(
                    (
                        holidayTypes +
                            locations +
                            amenities +
                            luxPlusExclusive +
                            propertyTypes +
                            customerRatings +
                            inclusions +
                            popular
                    ),
                    showOfferCount,
                )
            val filters =
                FiltersUiModel(
                    holidayTypes = allHolidayTypes,
                    locations = allLocations,
                    amenities = allAmenities,
                    luxPlusExclusive = allLuxPlusExclusive,
                    propertyTypes = allPropertyTypes,
                    customerRatings = allCustomerRatings,
                    inclusions = allInclusions,
                    popular = allPopular,
                    recentlyUsed = recentlyUsed,
                )
            // The unsorted model is emitted first and then replaced by the sorted one, so
            // collectors can briefly see the unsorted order.
            _filters.emit(filters)
            sortFilters()
        }
    }

    /**
     * Membership uses FilterUiModel equality, so an active filter whose fields differ from the
     * fetched copy also counts as absent. For example, an active Amenities filter named Pool that
     * is not in the fetched amenities is returned with numberOfEntries set to 0 and appended after
     * the fetched amenities. Results are grouped by category in the order the filter calls are
     * chained.
     */
    private fun getAbsentFilters(
        holidayTypes: List<FilterUiModel>,
        locations: List<FilterUiModel>,
        amenities: List<FilterUiModel>,
        luxPlusExclusive: List<FilterUiModel>,
        propertyTypes: List<FilterUiModel>,
        customerRatings: List<FilterUiModel>,
        inclusions: List<FilterUiModel>,
        popular: List<FilterUiModel>,
    ): List<FilterUiModel> {
        return activeFilters
            .filter { it.type == SearchFilter.Type.HolidayTypes && !holidayTypes.contains(it) }
            .plus(activeFilters.filter { it.type == SearchFilter.Type.Locations && !locations.contains(it) })
            .plus(activeFilters.filter { it.type == SearchFilter.Type.Amenities && !amenities.contains(it) })
            .plus(
                activeFilters.filter {
                    it.type == SearchFilter.Type.LuxPlusExclusive &&
                        !luxPlusExclusive.contains(it)
                },
            )
            .plus(activeFilters.filter { it.type == SearchFilter.Type.PropertyTypes && !propertyTypes.contains(it) })
            .plus(activeFilters.filter { it.type == SearchFilter.Type.CustomerRatings && !customerRatings.contains(it) })
            .plus(activeFilters.filter { it.type == SearchFilter.Type.Inclusions && !inclusions.contains(it) })
            .plus(activeFilters.filter { it.type == SearchFilter.Type.Popular && !popular.contains(it) })
            .map { it.copy(numberOfEntries = 0) }
    }

    /**
     * Re-sorts every category of the current model, including recentlyUsed, against the active
     * selection at the time of the call.
     */
    private suspend fun sortFilters() {
        val sortedFilters = _filters.value
        if (sortedFilters == null || activeFilters == null) return
        _filters.emit(
            FiltersUiModel(
                recentlyUsed = sortFiltersCategory(sortedFilters.recentlyUsed),
                holidayTypes = sortFiltersCategory(sortedFilters.holidayTypes),
                locations = sortFiltersCategory(sortedFilters.locations),
                amenities = sortFiltersCategory(sortedFilters.amenities),
                luxPlusExclusive = sortFiltersCategory(sortedFilters.luxPlusExclusive),
                propertyTypes = sortFiltersCategory(sortedFilters.propertyTypes),
                customerRatings = sortFiltersCategory(sortedFilters.customerRatings),
                inclusions = sortFiltersCategory(sortedFilters.inclusions),
                popular = sortFiltersCategory(sortedFilters.popular),
            ),
        )
    }

    /**
     * Uses FilterUiModel equality against the parent's active list, the same test getAbsentFilters
     * uses.
     */
    private fun isSelected(item: FilterUiModel): Boolean {
        return activeFilters.contains(item)
    }

    /**
     * Sorts selected chips before unselected ones and by name inside each group. For example, [B
     * unselected, C selected, A unselected] becomes [C, A, B]. sortedWith is stable, so chips with
     * equal names keep their order.
     */
    private fun sortFiltersCategory(items: List<FilterUiModel>): List<FilterUiModel> {
        return items.sortedWith { chip1, chip2 ->
            val selected1 = isSelected(chip1)
            val selected2 = isSelected(chip2)
            if (selected1 == selected2) {
                // String.compareTo is case-sensitive, so "Zoo" sorts before "apartment".
                chip1.name.compareTo(chip2.name)
            } else {
                // Boolean true compares greater than false, so a selected chip1 gives a negative
                // result and is placed first.
                selected2.compareTo(selected1) // Selected items first
            }
        }
    }

    /**
     * The recently-used section has no SearchFilter.Type, so it gets its own toggle.
     */
    fun onRecentShowHide() {
        recentExpanded.value = !recentExpanded.value
    }

    fun onCategoryShowHide(type: SearchFilter.Type) {
        // Each call flips only the flag for the given category; calling it twice restores the
        // original state.
        when (type) {
            SearchFilter.Type.HolidayTypes -> holidayExpanded.value = !holidayExpanded.value
            SearchFilter.Type.Locations -> locationExpanded.value = !locationExpanded.value
            SearchFilter.Type.Amenities -> amenitiesExpanded.value = !amenitiesExpanded.value
            SearchFilter.Type.LuxPlusExclusive -> luxPlusExclusiveExpanded.value = !luxPlusExclusiveExpanded.value
            SearchFilter.Type.PropertyTypes -> propertyTypeExpanded.value = !propertyTypeExpanded.value
            SearchFilter.Type.CustomerRatings -> customerRatingExpanded.value = !customerRatingExpanded.value
            SearchFilter.Type.Inclusions -> inclusionsExpanded.value = !inclusionsExpanded.value
            SearchFilter.Type.Popular -> popularExpanded.value = !popularExpanded.value
            else -> {} // Do nothing
        }
    }
}
