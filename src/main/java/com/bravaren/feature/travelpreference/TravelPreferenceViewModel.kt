/*
 * Drives the travel-preference questionnaire, either as a step-by-step wizard in the two
 * onboarding modes or as a single edit page for the first requested question in the other modes.
 * Questions are fetched once and filtered to the requested types. The mapper turns each into a UI
 * model whose buttons call back into onSave, onSkip, onBack and onClose, and that model is pushed
 * to stateFlow. Those callbacks dispatch on the type of the model currently in stateFlow, so they
 * act on the visible screen. The step index, step cache and entered occupancies are shared mutable
 * state between callbacks.
 */
package com.bravaren.feature.travelpreference

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.travelpreference.AlertsQuestion
import com.bravaren.core.domain.model.travelpreference.DestinationsQuestion
import com.bravaren.core.domain.model.travelpreference.GroupSize
import com.bravaren.core.domain.model.travelpreference.GroupSize.Couple
import com.bravaren.core.domain.model.travelpreference.GroupSize.Family
import com.bravaren.core.domain.model.travelpreference.GroupSize.Group
import com.bravaren.core.domain.model.travelpreference.GroupSize.Solo
import com.bravaren.core.domain.model.travelpreference.HolidayTypesQuestion
import com.bravaren.core.domain.model.travelpreference.HotelBrandsQuestion
import com.bravaren.core.domain.model.travelpreference.OccupanciesQuestion
import com.bravaren.core.domain.model.travelpreference.TravelPreferenceQuestion
import com.bravaren.core.domain.model.travelpreference.UpdateTrigger
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.ConfirmDialogUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.travelpreference.TravelPreferenceMode.Edit
import com.bravaren.feature.travelpreference.TravelPreferenceMode.EditFromExploreDestinations
import com.bravaren.feature.travelpreference.TravelPreferenceMode.EditFromExploreHolidayTypes
import com.bravaren.feature.travelpreference.TravelPreferenceMode.EditFromExploreLERE
import com.bravaren.feature.travelpreference.TravelPreferenceMode.Onboarding
import com.bravaren.feature.travelpreference.TravelPreferenceMode.OnboardingFromAccount
import com.bravaren.feature.travelpreference.components.toDomain
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * onFlowClosed is invoked once at the end of performClose in every mode, after any back navigation
 * and snackbar.
 */
class TravelPreferenceViewModel(
    private val param: TravelPreferenceParam,
    private val onFlowClosed: () -> Unit,
    private val mapper: TravelPreferenceMapper,
    private val resources: TravelPreferenceResources,
    private val repository: TravelPreferenceRepository,
    private val userProfileRepository: UserProfileRepository,
    private val localUserDataRepository: LocalUserDataStorage,
    private val metadataRepository: MetadataRepository,
    private val luxNavController: LuxNavController,
    private val snackbarProvider: SnackbarProvider,
    private val analyticsManager: AnalyticsManager,
) : ViewModel() {

    /**
     * Built once and reused: success for the edit-saved message, warning for every validation
     * failure.
     */
    private val snackbarSuccessConfig = SnackbarConfig(severity = SnackbarSeverity.Success)
    private val snackbarWarningConfig = SnackbarConfig(severity = SnackbarSeverity.Warning)

    /**
     * Moved by onSave, onSkip and onBack, and read again by the destinations refresh lambda, so
     * every emitStep call sees the latest value.
     */
    private var step = -1 // index of the current question, -1 before the first one is shown
    /**
     * Holds one slot per known question, all null at first, indexed by step. Built models are
     * cached here so that going back shows the user's earlier selections instead of a fresh
     * screen.
     */
    private val steps = ArrayList<TravelPreferenceUiModel<*>?>(TravelPreferenceParam.allQuestions.map { null })
    /**
     * The screen currently shown; null until fetch emits. validateStep, saveStep, onSkip and
     * onSelectOccupancyType all branch on its type.
     */
    private val _stateFlow = MutableStateFlow<TravelPreferenceUiModel<*>?>(null)
    /**
     * Confirmation dialog to show, or null when no dialog is open; each dialog button resets it to
     * null.
     */
    private val _alert = MutableStateFlow<ConfirmDialogUiModel?>(null)
    val stateFlow = _stateFlow.asStateFlow()
    val alert = _alert.asStateFlow()
    /**
     * Questions from the repository, kept in repository order after filtering; null if the
     * repository returned no data, in which case nothing is ever emitted.
     */
    private var data: List<TravelPreferenceQuestion>? = null
    /**
     * Occupancies last passed to onSave(occupancies). Family and Group answers are saved from this
     * value, so a call without occupancies clears it.
     */
    private var occupancies: List<Occupancy>? = null
    /**
     * Set by every saveStep that reaches a non-null screen; performClose uses it to show the saved
     * snackbar in the non-onboarding modes.
     */
    private var atLeastOneSaved = false
    /**
     * True only when the answer existed and was non-empty at start-up. Together these decide
     * whether the all-answered event is a new completion.
     */
    private var hadHolidayTypesAtLaunch: Boolean = false
    private var hadDestinationsAtLaunch: Boolean = false
    private var hadHotelBrandsAtLaunch: Boolean = false
    private var hadOccupanciesAtLaunch: Boolean = false
    /**
     * True only when the repository returned null, meaning the question was never answered. An
     * empty saved list counts as answered before, so analytics reports "edit" rather than "new".
     */
    private var hadNoHolidayTypesSavedBefore: Boolean = false
    private var hadNoDestinationsSavedBefore: Boolean = false
    private var hadNoHotelBrandsSavedBefore: Boolean = false
    private var hadNoOccupanciesSavedBefore: Boolean = false
    private var hadAllAnswersAtLaunch: Boolean = false
    /**
     * Falls back to an empty string when metadata or the current region is not loaded yet.
     */
    private val regionCode get() = metadataRepository.metadata.value?.currentRegion?.code.orEmpty()
    private val userId get() = userProfileRepository.userProfile.value?.memberId.orEmpty()
    /**
     * Fixed for the lifetime of the view model and attached to every answered and deleted
     * analytics event.
     */
    private val analyticsTrigger = when (param.mode) {
        Onboarding -> "onboarding"
        OnboardingFromAccount -> "acnt_tab_trvl_prompt"
        Edit -> "acnt_tab_trvl_page"
        EditFromExploreDestinations -> "exp_destinations"
        EditFromExploreHolidayTypes -> "exp_holiday_types"
        EditFromExploreLERE -> "lere_explore_top_picks"
    }

    init {
        launch { fetch() }
    }

    /**
     * Runs once from init. The launch flags are filled in only after the first screen has been
     * emitted, so they are read later by the save handlers, not during the first emission.
     */
    internal suspend fun fetch() {
        if (param.mode == Onboarding || param.mode == OnboardingFromAccount) {
            data = repository.getQuestionsForOnboarding(
                userId = userId,
                regionCode = regionCode,
            ).data?.filter { it.type in param.questions }
            // step starts at -1, so the pre-increment shows question 0.
            emitStep(++step)
        } else {
            data = repository.getQuestionsForEdit(
                userId = userId,
                regionCode = regionCode,
            ).data?.filter { it.type in param.questions }
            emitPage()
        }
        // A null answer maps to false here, and so does an empty list, because of isNotEmpty.
        hadHolidayTypesAtLaunch = repository.getHolidayTypes()?.isNotEmpty() ?: false
        hadDestinationsAtLaunch = repository.getDestinations()?.isNotEmpty() ?: false
        hadHotelBrandsAtLaunch = repository.getHotelBrands()?.isNotEmpty() ?: false
        hadOccupanciesAtLaunch = repository.getOccupancies()?.isNotEmpty() ?: false
        // These flags use null rather than emptiness: a skipped question saved as an empty list is
        // not null.
        hadNoHolidayTypesSavedBefore = repository.getHolidayTypes() == null
        hadNoDestinationsSavedBefore = repository.getDestinations() == null
        hadNoHotelBrandsSavedBefore = repository.getHotelBrands() == null
        hadNoOccupanciesSavedBefore = repository.getOccupancies() == null
        hadAllAnswersAtLaunch = hadHolidayTypesAtLaunch &&
                hadDestinationsAtLaunch &&
                hadHotelBrandsAtLaunch &&
                hadOccupanciesAtLaunch
    }

    /**
     * Edit modes show one page only: the question whose type is the first entry in
     * param.questions. No step, size, back or skip callbacks are passed. first() throws if
     * param.questions is empty.
     */
    private suspend fun emitPage() {
        val question = data
            ?.find { it.type == param.questions.first() }
        val uiModel = when (question) {
            is HolidayTypesQuestion -> mapper.toUI(
                page = question,
                onClose = ::onClose,
                onSaveButton = ::onSave,
            )

            is DestinationsQuestion -> mapper.toUI(
                page = question,
                isEdit = true,
                onClose = ::onClose,
                onSaveButton = ::onSave,
                onSaveStep = { onSave() },
                refresh = { launch { emitPage() } },
            )
            is AlertsQuestion -> mapper.toUI(
                page = question,
                destinationsPage = null,
                existing = null,
                onClose = ::onClose,
                onSave = ::onSave,
            )

            is HotelBrandsQuestion -> mapper.toUI(
                page = question,
                onClose = ::onClose,
                onSave = ::onSave,
            )

            is OccupanciesQuestion -> mapper.toUI(
                page = question,
                onClose = ::onClose,
                onSelect = ::onSelectOccupancyType,
                onSave = ::onSave,
            )

            // The requested question was not returned by the repository; the state flow keeps its
            // previous value.
            null -> null
        }
        if (uiModel != null) {
            _stateFlow.emit(uiModel)
        }
    }

    /**
     * Builds or reuses the model for newStep and publishes it. An index past the last question, or
     * -1 after going back from the first one, resolves to null and closes the flow. That is how
     * the wizard ends after the last save.
     */
    private suspend fun emitStep(newStep: Int) {
        val size = data?.size ?: return
        // skipping is only offered during onboarding
        val onSkip = if (param.mode == Onboarding || param.mode == OnboardingFromAccount) this::onSkip else null
        // Every branch except alerts reuses the cached model, so selections survive back and forth
        // navigation.
        val uiModel = when (val question = data?.getOrNull(newStep)) {
            is HolidayTypesQuestion -> (steps[newStep] ?: mapper.toUI(
                page = question,
                step = newStep,
                size = size,
                onClose = ::onClose,
                onSkip = onSkip,
                onSaveButton = ::onSave,
            ).apply { steps[newStep] = this })

            is DestinationsQuestion -> (steps[newStep] ?: mapper.toUI(
                page = question,
                isEdit = false,
                step = newStep,
                size = size,
                onBack = ::onBack,
                onClose = ::onClose,
                onSkip = onSkip,
                onSaveButton = ::onSave,
                onSaveStep = null,
                refresh = { launch { emitStep(step) } },
            ).apply { steps[newStep] = this })

            is AlertsQuestion -> {
                // This local shadows the data field, which is why the question list is read
                // through this.data below.
                val data = repository.travelPreferences.destinations
                if (data.isEmpty()) {
                    // The alerts step only applies to saved destinations, so with none it is
                    // passed over without saving anything.
                    return emitStep(++step)
                }
                (mapper.toUI(
                    page = question,
                    step = newStep,
                    size = size,
                    onBack = ::onBack,
                    onClose = ::onClose,
                    onSkip = onSkip,
                    onSave = ::onSave,
                    destinationsPage = this.data?.getOrNull(newStep - 1) as? DestinationsQuestion,
                    existing = (steps.getOrNull(newStep) as? AlertsUiModel)?.destinations?.value,
                ).apply { steps[newStep] = this })
            }

            is HotelBrandsQuestion -> (steps[newStep] ?: mapper.toUI(
                page = question,
                step = newStep,
                size = size,
                onBack = ::onBack,
                onClose = ::onClose,
                onSkip = onSkip,
                onSave = ::onSave,
            ).apply { steps[newStep] = this })

            is OccupanciesQuestion -> (steps[newStep] ?: mapper.toUI(
                page = question,
                step = newStep,
                size = size,
                onBack = ::onBack,
                onClose = ::onClose,
                onSkip = onSkip,
                onSelect = ::onSelectOccupancyType,
                onSave = ::onSave,
                occupancies = occupancies,
            ).apply { steps[newStep] = this })

            // Passing false closes without the unsaved-changes dialog.
            null -> return onClose(hasUnsavedChanges = false)
        }
        _stateFlow.emit(uiModel)
    }

    /**
     * Both onboarding modes report the same trigger; each edit mode names the screen that opened
     * the flow.
     */
    private fun getUpdateTrigger(): UpdateTrigger = when (param.mode) {
        Onboarding -> UpdateTrigger.Other
        OnboardingFromAccount -> UpdateTrigger.Other
        Edit -> UpdateTrigger.EditFromAccount
        EditFromExploreDestinations -> UpdateTrigger.ExplorePageDestinations
        EditFromExploreHolidayTypes -> UpdateTrigger.ExplorePageHolidayTypes
        EditFromExploreLERE -> UpdateTrigger.ExplorePageLEREComponent
    }

    /**
     * Saves the visible screen through its matching handler, then marks the session as having
     * saved something. With no screen it returns before touching atLeastOneSaved.
     */
    internal suspend fun saveStep() {
        when (val state = stateFlow.value) {
            is DestinationsUiModel -> onSaveDestinations(model = state)
            is HolidayTypesUiModel -> onSaveHolidayTypes(model = state)
            is AlertsUiModel -> onSaveAlerts(model = state)
            is HotelBrandsUiModel -> onSaveHotelBrands(model = state)
            is OccupanciesUiModel -> onSaveOccupancies(model = state)
            null -> return
        }
        // The edit-saved snackbar is shown here only outside onboarding.
        if (param.mode != Onboarding && param.mode != OnboardingFromAccount) {
            snackbarProvider.show(resources.editSaved, snackbarSuccessConfig)
        }
        atLeastOneSaved = true
    }

    /**
     * Only the onboarding path of onSave calls this. Alerts accept any switch combination; a null
     * screen is treated as invalid so nothing is saved.
     */
    private fun validateStep(): Boolean = when (val state = stateFlow.value) {
        is DestinationsUiModel -> validateDestinations(model = state)
        is HolidayTypesUiModel -> validateHolidayTypes(model = state)
        is AlertsUiModel -> true
        is HotelBrandsUiModel -> validateHotelBrands(model = state)
        is OccupanciesUiModel -> validateOccupancy(model = state)
        null -> false
    }

    /**
     * Each validator below requires a non-empty selection and shows its own warning snackbar when
     * the selection is empty.
     */
    private fun validateHolidayTypes(model: HolidayTypesUiModel): Boolean {
        val isValid = model.selectedItems.isNotEmpty()

        if (!isValid) {
            snackbarProvider.show(resources.holidayTypesInvalid, snackbarWarningConfig)
        }

        return isValid
    }

    private fun validateDestinations(model: DestinationsUiModel): Boolean {
        val isValid = model.selectedItems.isNotEmpty()
        if (!isValid) {
            snackbarProvider.show(resources.destinationsInvalid, snackbarWarningConfig)
        }
        return isValid
    }

    private fun validateHotelBrands(model: HotelBrandsUiModel): Boolean {
        val isValid = model.selectedItems.isNotEmpty()

        if (!isValid) {
            snackbarProvider.show(resources.hotelBrandsInvalid, snackbarWarningConfig)
        }

        return isValid
    }

    /**
     * Occupancy is valid once any group size is chosen; details for Family or Group are not
     * checked here.
     */
    private fun validateOccupancy(model: OccupanciesUiModel): Boolean {
        val isValid = model.selected != null
        if (!isValid) {
            snackbarProvider.show(resources.occupancyInvalid, snackbarWarningConfig)
        }
        return isValid
    }

    /**
     * Mirrors the forward skip of an empty alerts step. If the screen before the current one is
     * alerts and no destinations are saved, it goes back two steps. For example, with holiday
     * types, destinations, alerts and hotel brands at step 3, it returns to step 1. Going back
     * from step 0 emits step -1, which closes the flow.
     */
    internal fun onBack() {
        launch {
            val previousQuestion = data?.getOrNull(step - 1)
            if (previousQuestion is AlertsQuestion && repository.travelPreferences.destinations.isEmpty() && step - 2 >= 0) {
                step--
                step--
                emitStep(step)
            } else {
                step--
                emitStep(step)
            }
        }
    }

    /**
     * Runs after each non-empty save. Once all four answers are non-empty it turns off the
     * travel-preference prompt. It sends the completion event whenever all four are filled now but
     * were not all filled at launch.
     */
    private suspend fun sendEventAllQuestionsAnswered() {
        val allQuestionsAnswered = !repository.getHolidayTypes().isNullOrEmpty() &&
                !repository.getDestinations().isNullOrEmpty() &&
                !repository.getHotelBrands().isNullOrEmpty() &&
                !repository.getOccupancies().isNullOrEmpty()

        if (allQuestionsAnswered) {
            localUserDataRepository.travelPreferences.isPromptEnabled = false
        }

        if (!hadAllAnswersAtLaunch && allQuestionsAnswered) {
            analyticsManager.send(
                event = AnalyticEvent.TRV_ANSWERED_ALL_QUESTIONS,
            )
        }
    }

    /**
     * Plain onboarding always closes at once. The other modes ask first when there are unsaved
     * changes: the positive button saves through onSave, and the negative one closes without
     * saving.
     */
    internal fun onClose(hasUnsavedChanges: Boolean) {
        launch {
            if (param.mode == Onboarding || !hasUnsavedChanges) {
                performClose()
            } else {
                showUnsavedChangesAlert(
                    positive = { onSave() },
                    negative = { launch { performClose() } },
                )
            }
        }
    }

    /**
     * Marks the prompt as presented before leaving in every mode. Plain onboarding only sets a
     * local flag and does not navigate back.
     */
    internal suspend fun performClose() {
        repository.markAsPresented()
        when (param.mode) {
            Onboarding -> localUserDataRepository.travelPreferences.userHasLeftOnboardingRecently = true
            else -> {
                luxNavController.navigateBack()
                if (atLeastOneSaved) {
                    snackbarProvider.show(resources.editSaved, snackbarSuccessConfig)
                }
            }
        }
        onFlowClosed()
    }

    /**
     * Skipping stores an empty answer, so that question counts as saved (non-null) next time.
     * Alerts store nothing and just advance.
     */
    internal fun onSkip() {
        launch {
            when (val state = stateFlow.value) {
                is DestinationsUiModel -> {
                    repository.saveDestinations(listOf(), getUpdateTrigger())
                    step++
                    emitStep(step)
                }
                is HolidayTypesUiModel -> {
                    repository.saveHolidayTypes(listOf(), getUpdateTrigger())
                    step++
                    emitStep(step)
                }
                is AlertsUiModel -> {
                    step++
                    emitStep(step)
                }
                is HotelBrandsUiModel -> {
                    repository.saveHotelBrands(listOf(), getUpdateTrigger())
                    step++
                    emitStep(step)
                }
                is OccupanciesUiModel -> {
                    repository.saveOccupancies(listOf(), null, getUpdateTrigger())
                    // Skipping occupancies ends the flow instead of advancing to any later step.
                    onClose(hasUnsavedChanges = false)
                }

                null -> {}
            }
        }
    }

    /**
     * Edit modes save without validation and return at once, so an emptied selection is stored and
     * reported as a deleted answer. Onboarding validates, saves, then advances; on the last
     * question the next emitStep closes the flow.
     */
    internal fun onSave() {
        launch {
            when (param.mode) {
                EditFromExploreDestinations,
                EditFromExploreHolidayTypes,
                EditFromExploreLERE,
                Edit,
                -> {
                    saveStep()
                    luxNavController.navigateBack()
                    snackbarProvider.show(resources.editSaved, snackbarSuccessConfig)
                    return@launch
                }
                Onboarding,
                OnboardingFromAccount,
                -> {
                    if (!validateStep()) return@launch
                    saveStep()
                }
            }
            step++
            emitStep(step)
        }
    }

    /**
     * Remembers the occupancies from the details screen before saving. A call with no arguments
     * resolves to the parameterless onSave overload in Kotlin, so this does not recurse.
     */
    internal fun onSave(occupancies: List<Occupancy>? = null) {
        this.occupancies = occupancies
        return onSave()
    }

    internal fun onSelectOccupancyType(groupSize: GroupSize) {
        // The cast throws if the visible screen is not the occupancies screen, so only that screen
        // may call this.
        val uiModel = stateFlow.value as OccupanciesUiModel
        // tryEmit on a MutableStateFlow never fails, so no suspension is needed here.
        _stateFlow.tryEmit(
            uiModel.copy(
                selected = groupSize,
                details = when (groupSize) {
                    // Solo and Couple have fixed occupancies at save time, so no details section
                    // is shown.
                    Solo,
                    Couple,
                    -> null
                    // Family and Group show the details section, seeded with whatever occupancies
                    // were last stored.
                    Family,
                    Group,
                    -> OccupanciesUiModel.DetailsUiModel(
                        title = resources.occupancyDetailsTitle,
                        occupancies = this.occupancies
                    )
                }
            )
        )
    }

    /**
     * The loading flag brackets only the repository call. An empty selection is still saved, but
     * it sends the deleted event and skips both the answered and all-answered events.
     */
    private suspend fun onSaveHolidayTypes(model: HolidayTypesUiModel) {
        model.saveButton.loading.value = true
        repository.saveHolidayTypes(
            model.selectedItems.toDomain(),
            getUpdateTrigger(),
        )
        model.saveButton.loading.value = false

        if (model.selectedItems.isEmpty()) {
            sendDeletedAnswerEvent("holiday_types")
            return
        }

        analyticsManager.send(
            event = AnalyticEvent.TRV_ANSWERED_HOLIDAY_TYPES,
            params = mapOf(
                AnalyticsParam.TRV_PREF_ANS_MODE to if (hadNoHolidayTypesSavedBefore) "new" else "edit",
                AnalyticsParam.TRV_PREF_ANS_TRIGGER to analyticsTrigger,
                AnalyticsParam.TRV_PREF_HOLIDAY_TYPES to model.selectedItems.joinToString(", ") { it.id.orEmpty() }
            )
        )
        sendEventAllQuestionsAnswered()
    }

    private suspend fun onSaveDestinations(model: DestinationsUiModel) {
        model.saveButton.loading.value = true
        repository.saveDestinations(
            model.selectedItems.map { item ->
                DestinationsQuestion.Destination(
                    id = item.id.orEmpty(),
                    name = item.title.orEmpty(),
                    imageId = item.imageSpec?.id,
                    hasAlert = item.notificationSetting?.isOn?.value == true && item.selected.value,
                )
            },
            getUpdateTrigger(),
        )
        model.saveButton.loading.value = false

        if (model.selectedItems.isNotEmpty()) {
            analyticsManager.send(
                event = AnalyticEvent.TRV_ANSWERED_DESTINATIONS,
                params = mapOf(
                    AnalyticsParam.TRV_PREF_ANS_MODE to if (hadNoDestinationsSavedBefore) "new" else "edit",
                    AnalyticsParam.TRV_PREF_ANS_TRIGGER to analyticsTrigger,
                    AnalyticsParam.TRV_PREF_DESTINATIONS to model.selectedItems.joinToString(", ") { it.id.orEmpty() }
                )
            )
            sendEventAllQuestionsAnswered()
        } else {
            sendDeletedAnswerEvent("destinations")
        }

        // Finds saved destinations whose alert was on but which are no longer selected. For
        // example, with A and B alerted and only B selected, the event reports "A".
        val noAlertDestinations = model.myDestinations.value.items.filter { myDestinationItem ->
            val searchedDestinationItem = model.selectedItems.firstOrNull { selectedDestinations ->
                myDestinationItem.id == selectedDestinations.id
            }
            searchedDestinationItem == null && myDestinationItem.notificationSetting?.isOn?.value == true
        }
        if (noAlertDestinations.isNotEmpty()) {
            analyticsManager.send(
                event = AnalyticEvent.DELETE_DESTINATION_ALERT,
                params = mapOf(
                    AnalyticsParam.DELETE_DESTINATION_ALERT_TRIGGER to "travel_pref",
                    AnalyticsParam.DESTINATION to noAlertDestinations.joinToString { it.id.orEmpty() }
                )
            )
        }
    }

    /**
     * Rewrites the saved destinations from the alerts list, with hasAlert taken from each switch.
     * Images are not carried over, and no analytics is sent.
     */
    private suspend fun onSaveAlerts(model: AlertsUiModel) {
        model.saveButton.loading.value = true

        val destinations = model.destinations.value.items

        repository.saveDestinations(
            destinations.map { item ->
                DestinationsQuestion.Destination(
                    id = item.id.orEmpty(),
                    name = item.title.orEmpty(),
                    imageId = null,
                    hasAlert = item.selected.value,
                )
            },
            getUpdateTrigger(),
        )
    }

    private suspend fun onSaveHotelBrands(model: HotelBrandsUiModel) {
        model.saveButton.loading.value = true
        repository.saveHotelBrands(
            model.selectedItems.toDomain(),
            getUpdateTrigger(),
        )
        model.saveButton.loading.value = false

        if (model.selectedItems.isEmpty()) {
            sendDeletedAnswerEvent("hotel_brands")
            return
        }

        analyticsManager.send(
            event = AnalyticEvent.TRV_ANSWERED_HOTEL_BRANDS,
            params = mapOf(
                AnalyticsParam.TRV_PREF_ANS_MODE to if (hadNoHotelBrandsSavedBefore) "new" else "edit",
                AnalyticsParam.TRV_PREF_ANS_TRIGGER to analyticsTrigger,
                AnalyticsParam.TRV_PREF_HOTEL_BRANDS to model.selectedItems.joinToString(", ") { it.id.orEmpty() }
            )
        )
        sendEventAllQuestionsAnswered()
    }

    /**
     * Solo and Couple become one occupancy of 1 or 2 with no children. Family and Group use the
     * stored occupancies. If no size is selected or nothing is stored, it returns before the
     * loading flag or the repository is touched.
     */
    private suspend fun onSaveOccupancies(model: OccupanciesUiModel) {
        val occupancies = when (model.selected) {
            GroupSize.Solo -> listOf(Occupancy(1, emptyList()))
            GroupSize.Couple -> listOf(Occupancy(2, emptyList()))
            GroupSize.Family -> this.occupancies
            GroupSize.Group -> this.occupancies
            null -> return
        } ?: return
        model.saveButton.loading.value = true
        repository.saveOccupancies(
            occupancies,
            model.selected,
            getUpdateTrigger(),
        )
        model.saveButton.loading.value = false

        if (occupancies.isNotEmpty()) {
            analyticsManager.send(
                event = AnalyticEvent.TRV_ANSWERED_OCCUPANCY,
                params = mapOf(
                    AnalyticsParam.TRV_PREF_ANS_MODE to if (hadNoOccupanciesSavedBefore) "new" else "edit",
                    AnalyticsParam.TRV_PREF_ANS_TRIGGER to analyticsTrigger,
                    AnalyticsParam.TRV_PREF_OCCUPANCY to occupancies.joinToString(" | ") {
                        "${it.adults}_${it.children.size}_${it.children.joinToString("_")}"
                    }
                )
            )
            sendEventAllQuestionsAnswered()
        } else {
            sendDeletedAnswerEvent("default_occupancy")
        }
    }

    /**
     * question is the fixed analytics key of the answer that was saved as empty.
     */
    private fun sendDeletedAnswerEvent(question: String) {
        analyticsManager.send(
            AnalyticEvent.TRV_DELETED_QUESTION_VALS,
            params = mapOf(
                AnalyticsParam.TRV_PREF_DELETED_ANS to question,
                AnalyticsParam.TRV_PREF_CLEAR_TRIGGER to analyticsTrigger
            )
        )
    }

    /**
     * Each button clears the dialog state before running its action, so the dialog is dismissed
     * even if the action launches more work.
     */
    private fun showUnsavedChangesAlert(
        positive: () -> Unit,
        negative: () -> Unit,
    ) {
        _alert.value = ConfirmDialogUiModel(
            title = resources.saveChangesModalTitle,
            message = resources.saveChangesModalText,
            positiveButton = UIButton(
                text = resources.saveChangesModalPositive,
                onClick = { _alert.value = null; positive() }
            ),
            negativeButton = UIButton(
                text = resources.saveChangesModalNegative,
                onClick = { _alert.value = null; negative() },
            )
        )
    }
}
