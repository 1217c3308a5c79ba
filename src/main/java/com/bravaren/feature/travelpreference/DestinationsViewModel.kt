/*
 * Backs a destination-preferences screen with a debounced search box and two selectable lists, my
 * destinations and trending destinations. Typed text is debounced, paired with the current region
 * from metadata, and sent to the repository's type-ahead search; the results become suggestion
 * models that can select, deselect or add destinations. Each list has a
 * MultiSelectionViewController whose tap callbacks route back into this class, so every selection
 * change also sets anyChangesMade. That flag decides whether leaving through the alerts button
 * asks to save first, and it is passed to the onClose callback. A single alert flow holds
 * whichever confirm dialog is showing.
 */
package com.bravaren.feature.travelpreference

import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.ConfirmDialogUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel
import com.bravaren.feature.travelpreference.components.MultiSelectionViewController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The uiModel supplies both destination lists, the save, refresh and close callbacks, and onBack,
 * whose nullness decides whether the alerts button exists.
 */
class DestinationsViewModel(
    private val uiModel: DestinationsUiModel,
    private val repository: TravelPreferenceRepository,
    private val resources: TravelPreferenceResources,
    private val metadataRepository: MetadataRepository,
    private val luxNavController: LuxNavController
) : ViewModel() {
    private companion object {
        /**
         * Typing must pause for 300 ms before a search runs, so a burst of keystrokes triggers one
         * type-ahead call rather than one per character.
         */
        const val inputDebounceTimeoutMs = 300L
    }

    /**
     * Set to true by every select, deselect and clear path and never reset here, so after the
     * first change it stays true for the life of this instance.
     */
    private var anyChangesMade = false
    private val _input = MutableStateFlow(TextFieldValue(""))
    val input: StateFlow<TextFieldValue> = _input.asStateFlow()
    /**
     * Null means there is no search term, which differs from an empty list, where a term matched
     * nothing after filtering.
     */
    private val _searchSuggestions = MutableStateFlow<List<SearchSuggestionUiModel>?>(null)
    val searchSuggestions: StateFlow<List<SearchSuggestionUiModel>?> = _searchSuggestions.asStateFlow()
    /**
     * The controller calls selectMy and deselectMy on taps, and those in turn call the
     * controller's own selectItem or deselectItem, so each tap passes through here and is recorded
     * as a change.
     */
    val myDestinationsController = MultiSelectionViewController(
        model = uiModel.myDestinations,
        viewModelScope = viewModelScope,
        selectItem = ::selectMy,
        deselectItem = ::deselectMy
    )
    val trendingDestinationsController = MultiSelectionViewController(
        model = uiModel.trendingDestinations,
        viewModelScope = viewModelScope,
        selectItem = ::selectTrending,
        deselectItem = ::deselectTrending
    )
    private val _alert = MutableStateFlow<ConfirmDialogUiModel?>(null)
    val alert: StateFlow<ConfirmDialogUiModel?> = _alert.asStateFlow()
    /**
     * Exists only when uiModel.onBack is null; screens that have a back action get no alerts
     * button.
     */
    val manageAlerts: UIButton<Unit>? = if (uiModel.onBack == null) {
        UIButton(
            text = resources.destinationsAlerts,
            onClick = {
                if (!anyChangesMade) {
                    // save not required, go to next screen
                    luxNavController.navigateTo(NavigationDestination.MainScreen.Account.CommunicationPreferences)
                } else {
                    // Unsaved changes exist, so a dialog lets the user save first or leave without
                    // saving; both choices lead to the communication preferences screen.
                    _alert.value = ConfirmDialogUiModel(
                        title = resources.saveChangesModalTitle,
                        message = resources.saveChangesModalText,
                        positiveButton = UIButton(
                            text = resources.saveChangesModalPositive,
                            onClick = {
                                launch {
                                    // The dialog is cleared first so it does not stay on screen
                                    // while saveStep runs.
                                    _alert.value = null
                                    // When saveStep is null, navigation goes ahead without any
                                    // save.
                                    uiModel.saveStep?.let { saveStep ->
                                        saveStep() // save changes if any
                                    }
                                    luxNavController.navigateTo(NavigationDestination.MainScreen.Account.CommunicationPreferences)
                                    // Refresh runs after navigating away.
                                    uiModel.refresh()
                                }
                            }
                        ),
                        negativeButton = UIButton(
                            text = resources.saveChangesModalNegative,
                            onClick = {
                                _alert.value = null
                                luxNavController.navigateTo(NavigationDestination.MainScreen.Account.CommunicationPreferences)
                            }
                        )
                    )
                }
            }
        )
    } else null

    init {
        launch {
            // A local data class gives value equality, so distinctUntilChanged drops a repeat of
            // the same term and region pair.
            data class SearchParams(
                val searchTerm: String,
                val regionCode: String
            )

            // Only the input is debounced; a metadata change emits at once with the latest
            // debounced text.
            _input.debounce(inputDebounceTimeoutMs)
                .combineTransform(metadataRepository.metadata) { input, metadata ->
                    if (metadata != null) {
                        emit(SearchParams(input.text, metadata.currentRegion.code))
                    }
                }
                .distinctUntilChanged()
                .collect { (searchTerm, regionCode) ->
                    fetchSuggestions(searchTerm, regionCode)
                }
        }
        // With no trending label the trending rows are hidden, though their items are still read
        // by the search and clear logic.
        if (uiModel.trendingDestinationsLabel == null) {
            trendingDestinationsController.hideRows()
        }
    }

    /** The text of the link that clears the selections, beside either list's header. */
    val myDestinationsClearText: String = resources.clearAll
    val trendingDestinationsClearText: String = resources.clearAll

    /** Deselects every destination in both lists. */
    fun onClearAllClicked() {
        (uiModel.myDestinations.value.items + uiModel.trendingDestinations.value.items)
            .forEach { it.selected.value = false }
        // Marks a change even if nothing was selected beforehand.
        anyChangesMade = true
    }

    private fun selectMy(item: MultiSelectionItemUiModel) {
        // A null id becomes an empty string before it reaches the controller.
        myDestinationsController.selectItem(item.id.orEmpty())
        anyChangesMade = true
    }

    private fun deselectMy(item: MultiSelectionItemUiModel) {
        // A destination with notifications on needs confirmation, and anyChangesMade is set only
        // if the user confirms; with a null id no dialog appears and the tap does nothing.
        if (item.notificationSetting?.isOn?.value == true) {
            // prompt to remove destination
            item.id?.let {
                _alert.value = ConfirmDialogUiModel(
                    title = resources.destinationsRemoveAlertTitle,
                    message = resources.destinationsRemoveAlertText,
                    positiveButton = UIButton(
                        text = resources.destinationsRemoveAlertPositive,
                        onClick = {
                            myDestinationsController.deselectItem(item.id)
                            _alert.value = null
                            anyChangesMade = true
                        }
                    ),
                    negativeButton = UIButton(
                        text = resources.destinationsRemoveAlertNegative,
                        onClick = {
                            _alert.value = null
                        }
                    )
                )

            }
        } else {
            // With no notification setting switched on, removal happens at once.
            myDestinationsController.deselectItem(item.id.orEmpty())
            anyChangesMade = true
        }
    }

    private fun selectTrending(item: MultiSelectionItemUiModel) {
        trendingDestinationsController.selectItem(item.id.orEmpty())
        anyChangesMade = true
    }

    private fun deselectTrending(item: MultiSelectionItemUiModel) {
        trendingDestinationsController.deselectItem(item.id.orEmpty())
        anyChangesMade = true
    }

    /**
     * Each call starts its own coroutine.
     */
    private fun fetchSuggestions(searchTerm: String, regionCode: String) {
        viewModelScope.launch {
            if (searchTerm.isNotEmpty()) {
                // A null data field yields an empty list of suggestions.
                var suggestions = repository.typeAhead(searchTerm, regionCode).data.orEmpty()
                // A null supportedDestinationTypes means no filtering.
                uiModel.supportedDestinationTypes?.let { supportedTypes ->
                    // filter search results based on supported types (if supported types are restricted for this screen)
                    suggestions = suggestions.filter { supportedTypes.contains(it.destinationType) }
                }
                val uiModels = suggestions.map {
                    // The selected state is read once, when suggestions are built, and is true if
                    // the id is selected in either list.
                    val isSelected = uiModel.myDestinations.value.items.any { destination ->
                        destination.selected.value && destination.id == it.id
                    } || uiModel.trendingDestinations.value.items.any { destination ->
                        destination.selected.value && destination.id == it.id
                    }
                    SearchSuggestionUiModel(
                        value = it,
                        isSelected = MutableStateFlow(isSelected),
                        onClick = { clicked ->
                            anyChangesMade = true
                            if (clicked.isSelected.value) {
                                // The id may sit in either list, so it is deselected in both.
                                myDestinationsController.deselectItem(clicked.value.id)
                                trendingDestinationsController.deselectItem(clicked.value.id)
                            } else {
                                // selecting search suggestions not present in the controllers
                                if (!myDestinationsController.hasItem(clicked.value.id) && !trendingDestinationsController.hasItem(clicked.value.id)) {
                                    // An id found in neither controller is appended to my
                                    // destinations already selected; for example, id "x" from
                                    // search is added here and then selected through the
                                    // my-destinations branch below.
                                    uiModel.myDestinations.update {
                                        // manually inject item into destinations list
                                        it.copy(
                                            items = it.items + MultiSelectionItemUiModel(
                                                clicked.value.id,
                                                clicked.value.name,
                                                ContentScale.Crop,
                                                null,
                                                MutableStateFlow(true),
                                                null
                                            )
                                        )
                                    }
                                }
                                // Selected in one list only (my destinations first when both
                                // hold it, as in onboarding), so it counts once.
                                if (myDestinationsController.hasItem(clicked.value.id)) {
                                    // If both lists hold the id, only my destinations is selected.
                                    myDestinationsController.selectItem(clicked.value.id)
                                } else {
                                    trendingDestinationsController.selectItem(clicked.value.id)
                                }
                            }

                            clicked.isSelected.value = !clicked.isSelected.value
                        }
                    )
                }

                // Non-empty term: publishes the new list, replacing any earlier results.
                _searchSuggestions.emit(uiModels)
            } else {
                // An empty term hides the suggestion list rather than showing an empty result.
                _searchSuggestions.emit(null)
            }
        }
    }

    /** To be called by the view when the search screen closes */
    fun onReturnFromSearch() {
        // Pruning waits until search closes, so a suggestion the user deselects and then reselects
        // during the search keeps its row.
        removeUnselectedItems()
    }

    private fun removeUnselectedItems() {
        // remove any items that were un-selected and were added to the list only as search suggestions (no image spec, not already in the trending suggestions list)
        launch {
            uiModel.myDestinations.update { originalList ->
                originalList.copy(
                    items = originalList.items.filter {
                        // An item survives if it is selected, has an image spec, or also appears
                        // in the trending controller.
                        it.selected.value || it.imageSpec != null || trendingDestinationsController.hasItem(it.id.orEmpty())
                    }
                )
            }
        }
    }

    fun onClose() {
        // The caller learns whether anything changed, for example to decide whether a save is
        // needed.
        uiModel.onClose.invoke(anyChangesMade)
    }

    fun clearInput() {
        // After the debounce this yields an empty term, which sets the suggestions back to null.
        _input.value = TextFieldValue("")
    }

    fun onInput(value: TextFieldValue) {
        _input.value = value
    }
}
