/*
 * Backs the trip-creation sheet by holding the editable name and an error message as state flows,
 * exposed read-only through a TripCreateUiModel. Name edits pass a length check. The save button
 * launches a coroutine that validates the name, clears the error and creates the trip. It then
 * navigates back to the new trip or shows the failure reason.
 */
package com.bravaren.feature.trip.ui

import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.repository.TripsRepository
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.trip.TripResources
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

class TripAddViewModel(
    location: String,
    private val luxNavController: LuxNavController,
    private val resources: TripResources,
    private val tripsRepository: TripsRepository,
) : ViewModel() {

    /**
     * Seeded from resources for the location; orEmpty falls back to an empty name.
     */
    private val nameFlow = MutableStateFlow(resources.newTripName(location).orEmpty())
    /**
     * An empty string means no error is shown.
     */
    private val errorFlow = MutableStateFlow("")
    val uiModel = TripCreateUiModel(
        onClose = luxNavController::navigateBack,
        title = resources.sheetTitle,
        label = resources.nameLabel,
        value = nameFlow.asStateFlow(),
        error = errorFlow.asStateFlow(),
        onNameChange = ::onNameChange,
        saveButton = UIButton(resources.saveButton, onClick = { onTripSave() }),
    )

    // Names longer than 50 characters are rejected.
    private fun onNameChange(name: String): Boolean {
        // A 50-character name is accepted; at 51 characters the flow keeps its previous value.
        val canChange = name.length <= 50
        if (canChange) nameFlow.tryEmit(name)
        return canChange
    }

    private fun onTripSave() {
        launch {
            // Blank covers empty and whitespace-only names such as "   ".
            if (nameFlow.value.isBlank()) {
                errorFlow.emit(resources.nameRequired)
                return@launch
            }
            errorFlow.emit("")

            // Each emitted resource is handled. One with neither data nor errorData leaves the
            // state unchanged.
            tripsRepository.createTrip(nameFlow.value).collectLatest { resource ->
                val trip = resource.data
                if (trip != null) {
                    luxNavController.navigateBack(NavigationDestination.TripPlanner.Trip(trip.id, trip.name))
                } else if (resource.errorData != null) {
                    errorFlow.emit(resource.errorData?.failureReason.orEmpty())
                }
            }
        }
    }
}
