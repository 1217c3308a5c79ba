/*
 * Builds the screen models for the travel preference questionnaire by combining each question page
 * with the selections stored in the repository's travelPreferences. Each toUI overload handles one
 * question type: it seeds a fresh MutableStateFlow for every option's selected state from stored
 * preferences, and picks the save button label from step and size. The caller's callbacks are
 * either passed straight through or wrapped in the button's onClick. toEditUI turns a list of
 * questions into summary rows for the edit screen, each with a subtitle that counts or describes
 * the current selections. The repository is read when each overload is called, so a model reflects
 * preferences only as they were at mapping time.
 */
package com.bravaren.feature.travelpreference

import androidx.compose.ui.layout.ContentScale
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.travelpreference.AlertsQuestion
import com.bravaren.core.domain.model.travelpreference.DestinationsQuestion
import com.bravaren.core.domain.model.travelpreference.GroupSize
import com.bravaren.core.domain.model.travelpreference.HolidayTypesQuestion
import com.bravaren.core.domain.model.travelpreference.HotelBrandsQuestion
import com.bravaren.core.domain.model.travelpreference.OccupanciesQuestion
import com.bravaren.core.domain.model.travelpreference.OccupancyPreference
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceQuestion
import com.bravaren.core.domain.model.travelpreference.TravelPreferences
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.occupancy.OccupancyBannerUiModel
import com.bravaren.core.ui.occupancy.OccupancyResources
import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel
import com.bravaren.feature.travelpreference.components.MultiSelectionUiModel
import com.bravaren.feature.travelpreference.edit.TravelEditItemUiModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * resources supplies the button labels, section labels and "n selected" text; repository is the
 * source of the stored selections; occupancyResources formats room occupancy for the edit summary.
 */
class TravelPreferenceMapper(
    private val resources: TravelPreferenceResources,
    private val repository: TravelPreferenceRepository,
    private val occupancyResources: OccupancyResources
) {

    fun toUI(
        page: HolidayTypesQuestion,
        step: Int? = null,
        size: Int? = null,
        onClose: (autoClose: Boolean) -> Unit,
        onSkip: (() -> Unit)? = null,
        onSaveButton: () -> Unit
    ): HolidayTypesUiModel {
        // The stored holiday type ids are read once and then checked against every option below to
        // decide its initial selected state.
        val holidayTypes = repository.travelPreferences.holidayTypes
        return HolidayTypesUiModel(
            onBack = null,
            onSkip = onSkip,
            onClose = onClose,
            title = page.content.title.orEmpty(),
            description = page.content.description.orEmpty(),
            saveButton = UIButton(
                text = when {
                    // Label rule, repeated in every overload: when step or size is missing the
                    // label is Save, when step is the last index it is Finish (for example step 2
                    // with size 3), and otherwise it is Next (for example step 0 with size 3).
                    // This implies that step counts from zero.
                    step == null || size == null -> resources.buttonSave
                    step == size - 1 -> resources.buttonFinish
                    else -> resources.buttonNext
                },
                onClick = {
                    onSaveButton()
                }
            ),
            allItems = MutableStateFlow(
                MultiSelectionUiModel(
                    page.content.options.map { holiday ->
                        val selected = holidayTypes.contains(holiday.id)
                        // Each option gets its own selected flow, so toggling one item does not
                        // affect the others; holiday types never carry a notification toggle.
                        MultiSelectionItemUiModel(
                            id = holiday.id,
                            title = holiday.name,
                            imageScale = ContentScale.Crop,
                            imageSpec = ImageSpec(holiday.imageId.orEmpty()),
                            selected = MutableStateFlow(selected),
                            notificationSetting = null
                        )
                    }
                )
            )
        )
    }

    fun toUI(
        page: DestinationsQuestion,
        isEdit: Boolean,
        step: Int? = null,
        size: Int? = null,
        onBack: (() -> Unit)? = null,
        onClose: (autoClose: Boolean) -> Unit,
        onSkip: (() -> Unit)? = null,
        onSaveButton: () -> Unit,
        onSaveStep: (suspend () -> Unit)?,
        refresh: () -> Unit,
    ): DestinationsUiModel {
        // mySavedDestinations keeps the page options whose id matches a stored destination's
        // placeId, in option order; stored destinations that are not among the options are left
        // out.
        val options = page.content.options
        val mySavedDestinations = options.filter { destination ->
            repository.travelPreferences.destinations.any { destination.id == it.placeId }
        }
        // Options are split into two lists. With options A, B, C and B saved, edit mode gives my =
        // [B selected] and trending = [A, C]. Outside edit mode, my = [A, B selected, C] and
        // trending is still [A, C]. The section labels are set only in edit mode.
        return DestinationsUiModel(
            onBack = onBack,
            onClose = onClose,
            title = page.content.title.orEmpty(),
            description = page.content.description.orEmpty(),
            onSkip = onSkip,
            refresh = refresh,
            saveStep = onSaveStep,
            saveButton = UIButton(
                text = when {
                    // Same Save/Finish/Next label rule as for holiday types.
                    step == null || size == null -> resources.buttonSave
                    step == size - 1 -> resources.buttonFinish
                    else -> resources.buttonNext
                },
                onClick = { onSaveButton() }
            ),
            myDestinationsLabel = if (isEdit) resources.destinationsMyLabel else null,
            myDestinations = MutableStateFlow(
                MultiSelectionUiModel(
                    options
                        .filter { !isEdit || mySavedDestinations.any { saved -> saved.id == it.id } }
                        .map { destination ->
                            var isSelected = mySavedDestinations.any { it.id == destination.id }
                            // isSelected is true exactly for saved destinations, so in edit mode
                            // every item in this list starts selected.
                            MultiSelectionItemUiModel(
                                id = destination.id,
                                title = destination.name,
                                imageScale = ContentScale.Crop,
                                imageSpec = destination.imageId?.let { ImageSpec(it) },
                                selected = MutableStateFlow(isSelected),
                                notificationSetting = if (isEdit) {
                                    // The alert toggle starts from the matching stored
                                    // destination's alert flag; it is false when there is no match
                                    // or when the flag is not true.
                                    val alert = repository.travelPreferences.destinations
                                        .find { it.placeId == destination.id }?.alert == true
                                    MultiSelectionItemUiModel.NotificationSetting(MutableStateFlow(alert))
                                } else {
                                    null
                                }
                            )
                        }
                )
            ),
            trendingDestinationsLabel = if (isEdit) resources.destinationsTrendingLabel else null,
            trendingDestinations = MutableStateFlow(
                MultiSelectionUiModel(
                    options
                        .filter { mySavedDestinations.none { saved -> saved.id == it.id } }
                        .map { destination ->
                            MultiSelectionItemUiModel(
                                id = destination.id,
                                title = destination.name,
                                imageScale = ContentScale.Crop,
                                imageSpec = destination.imageId?.let { ImageSpec(it) },
                                selected = MutableStateFlow(false),
                                notificationSetting = null
                            )
                        }
                )
            ),
            supportedDestinationTypes = page.content.supportedDestinationTypes,
        )
    }

    /**
     * Alert items come from the stored destinations, not from the page options, so only
     * destinations the user already saved can be alerted. maximumSelection passes the page's
     * selectionLimit on to the UI.
     */
    fun toUI(
        page: AlertsQuestion,
        destinationsPage: DestinationsQuestion?,
        existing: MultiSelectionUiModel?,
        step: Int? = null,
        size: Int? = null,
        onBack: (() -> Unit)? = null,
        onClose: (autoClose: Boolean) -> Unit,
        onSkip: (() -> Unit)? = null,
        onSave: () -> Unit
    ): AlertsUiModel {
        // The order of the stored destinations decides the order of the alert items.
        val selected = repository.travelPreferences.destinations
        return AlertsUiModel(
            onBack = onBack,
            onClose = onClose,
            title = page.content.title.orEmpty(),
            description = page.content.description.orEmpty(),
            onSkip = onSkip,
            maximumSelection = page.content.selectionLimit,
            saveButton = UIButton(
                text = when {
                    step == null || size == null -> resources.buttonSave
                    step == size - 1 -> resources.buttonFinish
                    else -> resources.buttonNext
                },
                onClick = {
                    onSave()
                }
            ),
            destinations = MutableStateFlow(MultiSelectionUiModel(
                selected.map { destination ->
                    var isSelected = existing?.items?.find{
                        it.id == destination.placeId
                    }?.selected?.value ?: false
                    // An item starts selected only if existing has an item with the same id whose
                    // selected value is true, so state survives a rebuild; with no existing model,
                    // everything starts unselected. The image comes from the destinations page
                    // option with the same id, and is null when that page or option is absent.
                    MultiSelectionItemUiModel(
                        id = destination.placeId,
                        title = destination.name,
                        imageScale = ContentScale.Crop,
                        imageSpec = destinationsPage?.content?.options?.find{ it.id == destination.placeId }?.imageId?.let { ImageSpec(it, null) },
                        selected = MutableStateFlow(isSelected),
                        notificationSetting = null
                    )
                }
            ))
        )
    }

    /**
     * Hotel brand items have no title, so only the logo image is shown, and FillBounds scaling is
     * used instead of the crop used for the other question types.
     */
    fun toUI(
        page: HotelBrandsQuestion,
        step: Int? = null,
        size: Int? = null,
        onBack: (() -> Unit)? = null,
        onClose: (autoClose: Boolean) -> Unit,
        onSkip: (() -> Unit)? = null,
        onSave: () -> Unit
    ): HotelBrandsUiModel {
        // The stored brand ids decide which brand options start selected.
        val hotelBrands = repository.travelPreferences.hotelBrands
        return HotelBrandsUiModel(
            onBack = onBack,
            onClose = onClose,
            title = page.content.title.orEmpty(),
            description = page.content.description.orEmpty(),
            onSkip = onSkip,
            saveButton = UIButton(
                text = when {
                    step == null || size == null -> resources.buttonSave
                    step == size - 1 -> resources.buttonFinish
                    else -> resources.buttonNext
                },
                onClick = {
                    onSave()
                }
            ),
            allItems = MutableStateFlow(
                MultiSelectionUiModel(
                    page.content.options.map { hotel ->
                        val selected = hotelBrands.contains(hotel.id)
                        MultiSelectionItemUiModel(
                            id = hotel.id,
                            title = null,
                            imageScale = ContentScale.FillBounds,
                            imageSpec = ImageSpec(hotel.imageId),
                            selected = MutableStateFlow(selected),
                            notificationSetting = null
                        )
                    }
                )
            )
        )
    }

    /**
     * The group size choices always list every GroupSize entry; the stored groupSize, if any, is
     * marked as the current selection.
     */
    fun toUI(
        page: OccupanciesQuestion,
        step: Int? = null,
        size: Int? = null,
        onBack: (() -> Unit)? = null,
        onClose: (autoClose: Boolean) -> Unit,
        onSkip: (() -> Unit)? = null,
        onSave: (List<Occupancy>?) -> Unit,
        onSelect: (GroupSize) -> Unit,
        occupancies: List<Occupancy>? = null,
    ): OccupanciesUiModel {
        // selected is the stored occupancy preference; its groupSize and rooms drive the selection
        // and the details section.
        val selected = repository.travelPreferences.occupancyPreference
        return OccupanciesUiModel(
            onBack = onBack,
            onClose = onClose,
            title = page.content.title,
            description = page.content.description,
            onSkip = onSkip,
            saveButton = UIButton(
                text = when {
                    // Same Save/Finish/Next label rule; onClick passes the click's argument on to
                    // onSave unchanged.
                    step == null || size == null -> resources.buttonSave
                    step == size - 1 -> resources.buttonFinish
                    else -> resources.buttonNext
                },
                onClick = {
                    onSave(it)
                }
            ),
            types = GroupSize.entries,
            selected = selected.groupSize,
            onSelect = onSelect,
            details = selected.groupSize?.takeIf { !it.isSoloOrCouple() }?.let {
                // Details appear only when a group size is stored and it is not solo or couple.
                // The occupancies argument takes precedence over stored rooms; otherwise each
                // stored room becomes Occupancy(numberOfAdults, childrenAges). For example, one
                // room with 2 adults and a child aged 5 becomes Occupancy(2, [5]).
                OccupanciesUiModel.DetailsUiModel(
                    title = resources.occupancyDetailsTitle,
                    occupancies = occupancies ?: selected.rooms.map { Occupancy(it.numberOfAdults, it.childrenAges) }
                )
            },
            banner = OccupancyBannerUiModel(),
        )
    }

    /**
     * Builds one summary row per question, keeping list order. Alerts questions and unrecognised
     * question types produce no row, so the result can be shorter than the list. Subtitles come
     * from the selections argument, not from the repository.
     */
    fun toEditUI(
        list: List<TravelPreferenceQuestion>,
        selections: TravelPreferences,
        onClick: (question: TravelPreferenceQuestion) -> Unit
    ) = list.mapNotNull { item ->
        when (item) {
            is HolidayTypesQuestion -> {
                // Tapping a row hands the original question back to onClick so the caller can open
                // that step.
                TravelEditItemUiModel(
                        title = item.content.title.orEmpty(),
                        subtitle = subtitle(selections.holidayTypes),
                        onClick = { onClick(item) }
                )
            }
            is DestinationsQuestion -> {
                TravelEditItemUiModel(
                        title = item.content.title.orEmpty(),
                        subtitle = subtitle(selections.destinations),
                        onClick = { onClick(item) }
                )
            }
            is AlertsQuestion -> null
            is HotelBrandsQuestion -> {
                TravelEditItemUiModel(
                        title = item.content.title.orEmpty(),
                        subtitle = subtitle(selections.hotelBrands),
                        onClick = { onClick(item) }
                )
            }
            is OccupanciesQuestion -> {
                // Occupancy uses the OccupancyPreference subtitle overload instead of a plain
                // count.
                TravelEditItemUiModel(
                    title = item.content.title,
                    subtitle = subtitle(selections.occupancyPreference),
                    onClick = { onClick(item) }
                )
            }
            else -> null
        }
    }

    /**
     * Counts entries of any list type; for example, three stored hotel brands give nSelected(3).
     */
    private fun subtitle(list: List<*>) = resources.nSelected(list.size)
    private fun subtitle(occupancyPreference: OccupancyPreference) =
        if (occupancyPreference.rooms.isEmpty()) {
            // With no rooms the summary shows the zero count instead of an empty occupancy
            // description.
            resources.nSelected(0)
        } else {
            // With rooms present, the summary is occupancyResources' description of those rooms
            // rather than a count.
            occupancyResources.getOccupancyDisplay(occupancyPreference.rooms)
        }
}
