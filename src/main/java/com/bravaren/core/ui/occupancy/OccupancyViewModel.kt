/*
 * Holds the editable room-occupancy state for a room picker as Compose state: a list of
 * UIOccupancy rooms, each with an adult ticker and a child ticker, plus a preference banner and a
 * child-age dialog. load must be called first, because it copies room capacity and age categories
 * from the delegate into the limits and ranges that every later step reads, then builds the UI
 * rooms and may offer a banner from stored travel preferences. Each ticker or dialog action
 * changes one room and then calls updateTickers, which asks moreCombinations what still fits to
 * set button states, the age range for the next child, and error or warning. toOccupancies
 * converts back, splitting each room's single child list into children and infants by isInfant.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.PhoneOptions
import com.bravaren.core.domain.model.offer.OccupantCombination
import com.bravaren.core.domain.model.travelpreference.OccupancyPreference
import com.bravaren.core.domain.orZero
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.R
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.utils.observeCurrentRegionChange

class OccupancyViewModel(
    metadataRepository: MetadataRepository,
    private val analyticsManager: AnalyticsManager,
    private val parent: UIOccupancyParent,
    private val snackbarProvider: SnackbarProvider,
    private val occupancyResources: OccupancyResources,
    private val localUserDataStorage: LocalUserDataStorage,
) : ViewModel() {

    /**
     * Backing state for occupancies; the setter is private, so callers outside this class read
     * rooms but never replace the list.
     */
    private val _occupancies: MutableState<List<UIOccupancy>> = mutableStateOf(listOf())
    var occupancies: List<UIOccupancy>
        get() = _occupancies.value
        private set(value) {
            _occupancies.value = value
        }
    private val _banner: MutableState<UIOccupancyBanner?> = mutableStateOf(null)
    val banner: State<UIOccupancyBanner?> = _banner
    /**
     * Starts true; onRoomAdd sets it false once MAX_ROOMS rooms exist, and every room removal sets
     * it back to true.
     */
    val addAnotherRoom = mutableStateOf(true)
    /**
     * Non-null while a child-age dialog is open; every confirm and cancel path sets it back to
     * null.
     */
    val childDialog: MutableState<UIChildDialog?> = mutableStateOf(null)
    /**
     * Seeded from the current region's local phone options; the init block keeps it in step with
     * later region changes.
     */
    val phoneOptions: MutableState<PhoneOptions?> = mutableStateOf(
        metadataRepository.metadata.value?.currentRegion?.phone?.local
    )

    /**
     * Follows the room capacity given to load; until then maxChildrenInRoom is 10, so this is
     * false.
     */
    private val adultsOnly: Boolean get() = maxChildrenInRoom == 0
    val hasError: Boolean get() = occupancies.any { it.error.value != null }

    /**
     * These limits keep the companion defaults until load replaces them from the delegate's room
     * capacity.
     */
    private var maxAdultsInRoom = MAX_ADULTS_IN_ROOM
    private var maxChildrenInRoom = MAX_CHILDREN_IN_ROOM
    private var maxGuests = MAX_GUESTS_IN_ROOM
    private var minAdultAge = MIN_ADULT_AGE
    private var combinations: List<OccupantCombination>? = null
    private var maxInfants: Int = 0
    private var childAgeRange = MIN_CHILD_AGE..MAX_CHILD_AGE
    private var infantAgeRange = MIN_CHILD_AGE..MAX_CHILD_AGE
    // childAgeRange + infantAgeRange
    private var childFullAgeRange = MIN_CHILD_AGE..MAX_CHILD_AGE
    /**
     * Until load sees an age category this returns false, so every age counts as a child rather
     * than an infant.
     */
    private var isInfant: (age: Int) -> Boolean = { false }

    val levelName: String? = parent?.levelName
    val levelNote: String? get() = parent?.levelType?.let { levelType ->
        if (adultsOnly) occupancyResources.adultsOnly(levelType) else null
    }

    init {
        observeCurrentRegionChange(metadataRepository) {
            phoneOptions.value = it.phone.local
        }
    }

    /**
     * Capacity is read before age categories because hasInfants reads combinations, and rooms are
     * built last because newUI reads adultsOnly and the age ranges. Example: infants 0..1 and
     * children 2..11 with maxInfants 1 give childFullAgeRange 0..11, isInfant(1) true and
     * isInfant(2) false.
     */
    fun load(occupancyDelegate: OccupancyDelegate) {
        occupancyDelegate.roomCapacity?.let {
            maxAdultsInRoom = it.adults.max
            maxChildrenInRoom = it.children.max
            maxInfants = it.infants?.max.orZero()
            maxGuests = it.maxNumberOfGuests
            combinations = it.combinations
        }
        occupancyDelegate.ageCategory?.let {
            minAdultAge = it.adults.min
            childAgeRange = it.children.min..it.children.max
            infantAgeRange = it.infants.min..it.infants.max
            val hasInfants: Boolean = combinations?.any { combination -> combination.infants > 0 } == true
            childFullAgeRange = if (hasInfants || maxInfants > 0) {
                // spans from the youngest infant to the oldest child
                it.infants.min..it.children.max
            } else {
                childAgeRange
            }
            // Only the upper infant bound is checked, so any age at or below infants.max counts as
            // an infant.
            isInfant = { age -> age <= it.infants.max }
        }
        occupancies = occupancyDelegate.occupancies.map(::toUI)
        // Runs after occupancies is set, so applying the banner later replaces rooms that already
        // exist.
        shouldShowPreferenceBanner(occupancyDelegate, ::showPreferenceBanner)
    }

    /**
     * The banner is offered only if the delegate allows it, the preferred rooms differ from the
     * current ones, and the preference is neither empty nor solo. minChildAge is the youngest
     * child over all rooms, and 0 for any room without children. Example: rooms with children [5]
     * and [] give 0, so an adults-only level shows no banner. Otherwise a youngest child of 1 with
     * childAgeRange 2..11 and no infants shows none either.
     */
    private fun shouldShowPreferenceBanner(
        occupancyDelegate: OccupancyDelegate,
        lambda: (OccupancyDelegate, OccupancyPreference) -> Unit,
    ) {
        val preference: OccupancyPreference? =
            localUserDataStorage.travelPreferences.current?.occupancyPreference
        if (preference != null) {
            val show = occupancyDelegate.banner.allowed &&
                occupancyDelegate.occupancies != preference.rooms &&
                preference.isEmpty.not() &&
                preference.isSolo().not()
            if (show) {
                val minChildAge = preference.rooms.map { it.childrenAges.minOrNull() ?: 0 }.minOrNull() ?: 0
                if (adultsOnly) {
                    if (minChildAge > 0) lambda(occupancyDelegate, preference)
                } else if (maxInfants > 0 || minChildAge >= childAgeRange.first) {
                    lambda(occupancyDelegate, preference)
                }
            }
        }
    }

    private fun showPreferenceBanner(
        occupancyDelegate: OccupancyDelegate,
        preference: OccupancyPreference,
    ) {
        // The button applies the preference, then swaps in a banner with the same text whose
        // button carries the applied label.
        _banner.value = UIOccupancyBanner(
            icon = R.drawable.ic_occupany_banner,
            text = occupancyResources.getBannerText(preference.rooms),
            button = UIButton(occupancyResources.buttonApply, onClick = {
                applyPreference(occupancyDelegate, preference)
                _banner.value = UIOccupancyBanner(
                    icon = R.drawable.ic_occupany_banner,
                    text = occupancyResources.getBannerText(preference.rooms),
                    button = UIButton(occupancyResources.buttonApplied, false),
                )
            })
        )
    }

    private fun applyPreference(
        occupancyDelegate: OccupancyDelegate,
        preference: OccupancyPreference,
    ) {
        occupancyDelegate.banner.applied = true
        // Children older than childFullAgeRange.last are turned into adults. Example: range 0..11
        // and a room of 2 adults with children [5, 14] becomes 3 adults with [5], and replacements
        // becomes 1.
        var replacements = 0
        val updated = preference.rooms.map(::toUI)
        updated.forEach { occupancy ->
            occupancy.childList.forEach { age ->
                if (age > childFullAgeRange.last) {
                    occupancy.childTicker.childList.value -= age
                    // onPlus also runs updateTickers, so the room's buttons and error follow the
                    // converted counts.
                    occupancy.adultTicker.onPlus(occupancy)
                    ++replacements
                    occupancyDelegate.banner.adjusted = true
                }
            }
        }
        _occupancies.value = updated
        if (occupancyDelegate.banner.adjusted) {
            // The warning quotes minAdultAge because the removed children are now counted as
            // adults.
            snackbarProvider.show(
                occupancyResources.roomSelectionUpdated(minAdultAge),
                SnackbarConfig(SnackbarSeverity.Warning),
            )
        }

        // AUTOMATIC_CONVERSION_AMOUNT reports how many children were turned into adults.
        analyticsManager.send(
            AnalyticEvent.APPLY_DEFAULT_OCCUPANCY,
            mapOf(
                AnalyticsParam.OCCUPANCY_PAGE_TYPE to parent.pageType.value,
                AnalyticsParam.AUTOMATIC_CONVERSION_AMOUNT to replacements,
                AnalyticsParam.ITEM_ID to parent.offerId,
                AnalyticsParam.ITEM_CATEGORY to parent.offerCategory,
            ),
        )
    }

    /**
     * Preference rooms carry no infant list; young ages stay in the child list and isInfant
     * separates them later.
     */
    private fun toUI(room: OccupancyPreference.Room): UIOccupancy =
        newUI(room.numberOfAdults, room.childrenAges, listOf())

    private fun toUI(occupancy: Occupancy): UIOccupancy =
        newUI(occupancy.adults, occupancy.children, occupancy.infants)

    /**
     * showRemove and onRemove read occupancies when they are called, so they see rooms added or
     * removed after this one was built.
     */
    private fun newUI(adults: Int, children: List<Int>, infants: List<Int>): UIOccupancy {
        val ui = UIOccupancy(
            adultTicker = newAdultTicker(adults),
            childTicker = newChildTicker(children, infants),
            ageDisplay = occupancyResources::yearsPlural,
            showRemove = { occupancies.size > 1 },
            onRemove = {
                occupancies -= it
                addAnotherRoom.value = true
            },
        )
        // Runs once at creation so button states, error and warning are set before the room is
        // first shown.
        return updateTickers(ui)
    }

    private fun newAdultTicker(adults: Int): UIAdultTicker {
        // Empty for adults-only levels, otherwise a label such as 18+ years.
        val ageRange = if (adultsOnly) "" else "$minAdultAge+ years"
        return UIAdultTicker(
            ageLabel = ageRange,
            count = mutableIntStateOf(adults),
            onMinus = { ui ->
                --ui.adultTicker.count.value
                updateTickers(ui)
            },
            onPlus = { ui ->
                ++ui.adultTicker.count.value
                updateTickers(ui)
            },
        )
    }

    private fun newChildTicker(children: List<Int>, infants: List<Int>): UIChildTicker {
        // Children and infants share one list, children first; onMinus removes one entry equal to
        // the last age.
        return UIChildTicker(
            ageLabel = mutableStateOf(if (adultsOnly) "" else childAgeLabel(childFullAgeRange)),
            childList = mutableStateOf(children + infants),
            onMinus = { ui ->
                ui.childTicker.childList.value -= ui.childTicker.childList.value.last()
                updateTickers(ui)
            },
            onPlus = { ui ->
                showChildDialog(ui.childTicker.childCount, ui.childTicker.childAddAgeRange) {
                    ui.childTicker.childList.value += it
                    childDialog.value = null
                    updateTickers(ui)
                }
            },
            onEdit = { ui, index, age ->
                val combinations = moreCombinations(ui)
                val infant = isInfant(age)
                val range = if (ui.error.value != null ||
                    (infant && combinations.children) ||
                    (!infant && combinations.infants)
                ) {
                    childFullAgeRange
                } else if (infant) {
                    infantAgeRange
                } else {
                    childAgeRange
                }
                showChildDialog(index, range, age) { value ->
                    ui.childTicker.childList.value = ui.childTicker.childList.value.toIntArray()
                        .apply {
                            set(index, value)
                        }.toList()
                    childDialog.value = null
                    updateTickers(ui)
                }
            },
        )
    }

    /**
     * Flags for whether one more adult, child or infant fits, and whether no allowed combination
     * holds the current counts.
     */
    private class MoreCombinations(
        val adults: Boolean,
        val children: Boolean,
        val infants: Boolean,
        val capacityExceeded: Boolean,
    )

    /**
     * With combinations, a category can grow if any combination that holds the current counts has
     * strictly more of it. Without them, the max counts and maxGuests decide. Example:
     * combinations (2,1,0) and (1,2,0) with a room of 1 adult and 1 child give adults true,
     * children true and infants false.
     */
    private fun moreCombinations(ui: UIOccupancy): MoreCombinations {
        val childCount = ui.childList.count { !isInfant(it) }
        val infantCount = ui.childList.count { isInfant(it) }
        val possibleCombinations = combinations?.filter {
            ui.adults <= it.adults && childCount <= it.children && infantCount <= it.infants
        }
        val adults = possibleCombinations?.any { ui.adults < it.adults }
            ?: (ui.adultTicker.count.value < maxAdultsInRoom && ui.guests < maxGuests)
        val children = possibleCombinations?.any { childCount < it.children }
            ?: (childCount < maxChildrenInRoom && ui.guests < maxGuests)
        val infants = possibleCombinations?.any { infantCount < it.infants }
            ?: (infantCount < maxInfants && ui.guests < maxGuests)
        /**
         * A null combinations list never counts as exceeded; only a list with no match does.
         */
        val exceeded = possibleCombinations?.isEmpty() == true
        return MoreCombinations(adults, children, infants, exceeded)
    }

    private fun updateTickers(ui: UIOccupancy): UIOccupancy {
        val hasChildren = ui.childList.isNotEmpty()
        val combinations = moreCombinations(ui)
        // When nothing more fits, the previous range is kept; plus is disabled then anyway.
        ui.childTicker.childAddAgeRange = when {
            combinations.children && combinations.infants -> childFullAgeRange
            combinations.children -> childAgeRange
            combinations.infants -> infantAgeRange
            else -> ui.childTicker.childAddAgeRange
        }

        // adult ticker UI
        with(ui.adultTicker) {
            // At least MIN_ADULTS_IN_ROOM adults must stay, so minus is disabled at one adult.
            isMinusEnabled.value = ui.adults > MIN_ADULTS_IN_ROOM
            isPlusEnabled.value = combinations.adults
        }

        // child ticker UI
        with(ui.childTicker) {
            ageLabel.value = childAgeLabel(childFullAgeRange)
            isMinusEnabled.value = hasChildren
            isPlusEnabled.value = combinations.children || combinations.infants
        }

        ui.error.value = if (combinations.capacityExceeded) {
            R.string.room_picker_max_capacity_error
        } else {
            null
        }
        // A warning appears only when there is no error and nothing more fits, that is, the room
        // is full.
        ui.warning.value = when {
            ui.error.value != null -> null
            !combinations.adults && !combinations.children && !combinations.infants ->
                R.string.room_picker_max_capacity_warning
            else -> null
        }
        return ui
    }

    private fun childAgeLabel(range: IntRange) = "${range.first} - ${range.last} years"

    /**
     * value defaults to the range start and is clamped into the range. Example: age 14 with range
     * 0..11 opens at 11; childNumber is one-based.
     */
    private fun showChildDialog(
        index: Int,
        range: IntRange,
        value: Int = range.first,
        onConfirm: (Int) -> Unit,
    ) {
        childDialog.value = UIChildDialog(
            initialAge = value.coerceIn(range),
            minAge = range.first,
            maxAge = range.last,
            childNumber = index + 1,
            display = occupancyResources::yearsPlural,
            onCancel = { childDialog.value = null },
            onConfirm = { onConfirm(it) },
        )
    }

    /**
     * Appends a default room and disables adding once MAX_ROOMS is reached.
     */
    fun onRoomAdd() {
        occupancies = occupancies + toUI(Occupancy.defaultRoomOccupancy)
        addAnotherRoom.value = occupancies.size < MAX_ROOMS
    }

    /**
     * Splits each room's ages with the isInfant predicate set by load, so the result follows the
     * last loaded age category.
     */
    fun toOccupancies() = occupancies.map { ui ->
        Occupancy(
            adults = ui.adults,
            children = ui.childList.filter { !isInfant(it) },
            infants = ui.childList.filter { isInfant(it) },
        )
    }

    /**
     * Defaults used until load supplies the delegate's capacity and age categories.
     */
    companion object {
        private const val MAX_ADULTS_IN_ROOM = 10
        private const val MIN_ADULTS_IN_ROOM = 1
        private const val MAX_CHILDREN_IN_ROOM = 10
        private const val MIN_CHILDREN_IN_ROOM = 0
        private const val MIN_ADULT_AGE = 18
        private const val MAX_CHILD_AGE = 17
        private const val MIN_CHILD_AGE = 0
        private const val MIN_ROOMS = 1
        private const val MAX_ROOMS = 8
        private const val MAX_GUESTS_IN_ROOM = 20
    }
}
