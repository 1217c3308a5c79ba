/*
 * Runs a watchlist setup screen where the user picks destinations to get alerts for, up to
 * params.maxAlerts. At creation it loads onboarding suggestions and starts a debounced type-ahead
 * search on searchText. Both feed selectedDestinations and searchDestinations, and updateUiModel
 * rebuilds them into the single uiModel flow. Saving goes through the notification controller:
 * createAlertClicked starts its flow, and only when the controller calls notificationFlowEnd are
 * the selected ids stored and the screen closed with a result.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.accompanist.permissions.PermissionState
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.model.travelpreference.DestinationAlert
import com.bravaren.core.domain.model.travelpreference.DestinationAlerts
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SearchRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.ConfirmDialogUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WatchlistSetupViewModel(
    private val params: NavigationDestination.DestinationAlertSetup.Param,
    private val navController: LuxNavController,
    private val communicationRepository: CommunicationRepository,
    val searchRepository: SearchRepository,
    val metadataRepository: MetadataRepository,
    private val travelPreferenceRepository: TravelPreferenceRepository,
    val watchlistResources: WatchlistResources,
    private val notificationController: WatchlistNotificationController
) : WatchListNotificationListener, ViewModel() {

    companion object {
        /**
         * A search runs only after the text has stopped changing for this many milliseconds.
         */
        private const val SEARCH_DEBOUNCE_MS: Long = 500
    }

    /**
     * Cleared at the start of each search and set only when a search returns an empty list.
     */
    var loadingErrorText: String? = null
    /**
     * Holds the running search so the next debounced query can cancel it before starting its own.
     */
    var searchJob: Job? = null
    var searchText = MutableStateFlow(TextFieldValue(""))

    /**
     * Stays null until the first updateUiModel, which comes from onboarding or from a finished
     * search.
     */
    private val _uiModel: MutableStateFlow<WatchlistSetupUiModel?> = MutableStateFlow(null)

    val uiModel: StateFlow<WatchlistSetupUiModel?> = _uiModel.asStateFlow()

    override val notificationSettingsRationaleUiModel: StateFlow<ConfirmDialogUiModel?> =
        notificationController.settingsRationaleDialogUiModel


    override val notificationDialogUiModel: StateFlow<ConfirmDialogUiModel?> =
        notificationController.notificationDialog

    /**
     * Holds suggestions plus every search result the user has ticked or unticked, with its
     * selected flag; only entries with selected true count toward the limit and get saved.
     */
    private var selectedDestinations: MutableList<WatchListDestinationUiModel> = mutableListOf()
    var searchDestinations: List<TypeAheadSuggestion> = emptyList()

    init {
        // Lets the controller report permission and settings outcomes back here, ending in
        // notificationFlowEnd.
        notificationController.notificationListener = this
        viewModelScope.launch {
            communicationRepository.watchlistOnboarding(params.alertToken).let {
                // With maxAlerts 3 and five suggestions, indexes 0 to 2 start selected and 3 to 4
                // start unselected; a null list resets the model to null.
                if (it.data?.suggestedDestinations != null) {
                    // The first maxAlerts suggestions start out selected
                    selectedDestinations.addAll(
                        it.data?.suggestedDestinations.orEmpty().mapIndexed { index, destination ->
                            WatchListDestinationUiModel(
                                id = destination.placeId,
                                title = destination.placeName,
                                subTitle = "",
                                selected = index < params.maxAlerts
                            )
                        })
                    updateUiModel()
                } else {
                    _uiModel.value = null
                }
            }
        }
        viewModelScope.launch {
            // The StateFlow's initial empty value also passes the debounce, so one search for an
            // empty query runs at startup.
            searchText.debounce(SEARCH_DEBOUNCE_MS).collectLatest {
                searchJob?.cancel()
                searchJob = viewModelScope.launch {
                    loadingErrorText = null
                    // Reads the current searchText value and falls back to an empty region code
                    // when metadata has none.
                    val searchState = searchRepository.getTypeAheadSuggestions(
                        searchText.value.text,
                        metadataRepository.metadata.value?.currentRegion?.code ?: "",
                        SearchRepository.TypeaheadContext.Destinations
                    )
                    // When the result has no data, the previous results, error text and model stay
                    // as they were.
                    searchState.data?.let {
                        searchDestinations = it
                        if (searchDestinations.isEmpty()) {
                            loadingErrorText =
                                watchlistResources.loadingErrorText(searchText.value.text)
                        }
                        updateUiModel()
                    }
                }
            }
        }
    }

    private fun getAddedAlertsCount(): Int {
        return selectedDestinations.count { it.selected }
    }

    private fun updateUiModel() {
        _uiModel.value = WatchlistSetupUiModel(
            searchText = searchText.value,
            selectedDestinations = selectedDestinations.toMutableList(),
            searchDestinations = searchDestinations.map {
                // Each result takes its checked state from the entry in selectedDestinations with
                // the same id, so ticks survive a new query; results never ticked show unselected.
                WatchListDestinationUiModel(
                    id = it.id,
                    title = it.format.mainText,
                    subTitle = watchlistResources.destinationIndicator(it),
                    selected = selectedDestinations.find { selectedDestination ->
                        selectedDestination.id == it.id
                    }?.selected ?: false
                )
            },
            maxCount = params.maxAlerts,
            loadingError = loadingErrorText,
            saveButton = UIButton<Unit>(
                text = watchlistResources.createAlertButton,
                enabled = canSave()
            )
        )

    }

    private fun canSave(): Boolean {
        val totalDestinations = params.maxAlerts
        val selectedDestinationsSize = getAddedAlertsCount()
        // Enables saving only for 1 to maxAlerts selections; with maxAlerts 3, zero selected
        // disables the button and two enable it.
        return 1 <= selectedDestinationsSize && selectedDestinationsSize <= totalDestinations
    }

    fun onSearchChanged(textFieldValue: TextFieldValue) {
        searchText.value = textFieldValue
        // Only patches an existing model; while it is null the text is kept in searchText alone.
        _uiModel.update { currentState -> currentState?.copy(searchText = textFieldValue) }
    }

    fun onCheckDestination(destination: WatchListDestinationUiModel, selected: Boolean) {
        // Blocks ticking a new destination once the limit is reached, while unticking is always
        // allowed; with maxAlerts 3 and three ticked, a fourth tick is ignored.
        if (selectedDestinations.count { it.selected } >= params.maxAlerts && selected) {
            return
        }
        val selectedDestination = selectedDestinations.find { it.id == destination.id }
        // The index is used only when the entry exists, so the replacement keeps its place in the
        // list.
        val position = selectedDestinations.indexOf(selectedDestination)
        if (selectedDestination != null) {
            selectedDestinations.remove(selectedDestination)
            selectedDestinations.add(
                position,
                destination.copy(
                    selected = selected
                )
            )
        } else {
            // Destinations seen for the first time are put at the front of the list.
            selectedDestinations.add(
                0,
                destination.copy(
                    selected = selected
                )
            )
        }
        updateUiModel()
    }

    fun createAlertClicked(permissionState: PermissionState) {
        val selectedDestinationsSize = selectedDestinations.count { it.selected }
        // Nothing happens when no destination is ticked.
        if (selectedDestinationsSize == 0) {
            return
        }
        // The alert is not saved here; createAlert runs when the controller ends its flow through
        // notificationFlowEnd.
        notificationController.startNotificationFlow(permissionState)
    }

    private fun createAlert() {
        viewModelScope.launch {
            var isDestinationSelected = false
            val destinations =
                selectedDestinations.filter { it.selected }.map {
                    // Records whether the place this screen was opened for is among the saved
                    // destinations, for the result.
                    if (it.id == params.placeId) {
                        isDestinationSelected = true
                    }
                    DestinationAlert(placeId = it.id, hasAlert = true)
                }
            // Navigation back waits until this save call has returned.
            travelPreferenceRepository.saveDestinationAlerts(DestinationAlerts(destinations))
            navController.navigateBack(
                NavigationDestination.DestinationAlertSetup.Result(
                    alertAdded = true,
                    sourcePlaceIdAdded = isDestinationSelected
                )
            )
        }
    }

    /**
     * Closing reports that no alert was added, whatever is ticked.
     */
    fun onCloseClicked() {
        navController.navigateBack(
            NavigationDestination.DestinationAlertSetup.Result(
                alertAdded = false,
                sourcePlaceIdAdded = false
            )
        )
    }

    /**
     * Passes the return from system settings to the controller inside viewModelScope.
     */
    override fun onBackFromSettings() {
        viewModelScope.launch {
            notificationController.onBackFromSettings()
        }
    }

    /**
     * Passes the permission answer to the controller inside viewModelScope.
     */
    override fun onPermissionResult(permissionGranted: Boolean) {
        viewModelScope.launch {
            notificationController.onPermissionResult(permissionGranted)
        }
    }

    /**
     * The controller calls this when its notification flow ends, which triggers the save and
     * return.
     */
    override fun notificationFlowEnd() {
        createAlert()
    }
}
