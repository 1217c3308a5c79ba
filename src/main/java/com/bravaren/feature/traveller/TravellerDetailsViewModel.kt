/*
 * Holds the editable traveller names for a checkout step and returns them to the previous screen.
 * On creation it builds one TravellerUiModel per entry in the navigation parameter, prefilling the
 * first traveller from the user profile when its names are missing, and keeps a separate snapshot
 * of those starting values. onSave validates every traveller and navigates back with the edited
 * list only when all of them pass. onBack compares against the snapshot and either raises
 * showSaveDialog or leaves, and saveDialog clears the dialog and leaves only when asked to.
 */
package com.bravaren.feature.traveller

import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class TravellerDetailsViewModel(
    private val navParam: NavigationDestination.TravellerDetails.TravellersNavModel,
    private val luxNavController: LuxNavController,
    private val userProfileRepository: UserProfileRepository
) : ViewModel() {
    val travellers: List<TravellerUiModel>
    private val originalTravelers: List<TravellerUiModel>

    private val _showSaveDialog = MutableStateFlow(false)
    val showSaveDialog = _showSaveDialog.asStateFlow()

    init {
        // Only index 0 falls back to the profile, and only for a name that is null in the nav
        // model; other travellers with a null name start as an empty string. If the profile value
        // is also null, the name stays null, and both cases fail validation later.
        travellers = navParam.list.mapIndexed { index, model ->
            val user = userProfileRepository.userProfile.value
            TravellerUiModel(
                firstName = MutableStateFlow(
                    model.firstName ?: if (index == 0) {
                        user?.givenName
                    } else {
                        ""
                    }
                ),
                lastName = MutableStateFlow(
                    model.lastName ?: if (index == 0) {
                        user?.surname
                    } else {
                        ""
                    }
                )
            )
        }

        // Copies the current strings into fresh flows, so later edits do not alter this snapshot
        // that onBack compares against.
        originalTravelers = travellers.map { TravellerUiModel(MutableStateFlow(it.firstName.value), MutableStateFlow(it.lastName.value)) }
    }

    /**
     * Returns the index of the first invalid traveller, or -1 after navigating back when all are
     * valid. Each validator sits on the left of &&, so it runs for every traveller and updates
     * that row's error flags even after an earlier failure. Example: [valid, missing last name,
     * missing first name] leaves isAllValid false from index 1 onward and returns 1.
     */
    fun onSave(): Int {
        var isAllValid = true
        var firstInvalidIndex = -1
        travellers.forEachIndexed { index, model ->
            val isValid = model.validateFirstName() && isAllValid
            isAllValid = model.validateLastName() && isValid

            if (isAllValid.not() && firstInvalidIndex == -1) {
                firstInvalidIndex = index
            }
        }
        if (isAllValid) {
            val list = travellers.map {
                NavigationDestination.TravellerDetails.TravellerNavModel(
                    firstName = it.firstName.value,
                    lastName = it.lastName.value
                )
            }
            // Keeps the incoming buttonText, so the previous screen receives it unchanged.
            luxNavController.navigateBack(
                NavigationDestination.TravellerDetails.TravellersNavModel(list, navParam.buttonText)
            )
        }
        return firstInvalidIndex
    }

    fun onBack() {
        // A change in either name of any traveller, compared with the snapshot entry at the same
        // index, counts as unsaved.
        val hasChanged = travellers
            .mapIndexed { index, model ->
                model.takeIf {
                    it.firstName.value != originalTravelers[index].firstName.value || it.lastName.value != originalTravelers[index].lastName.value
                }
            }.filterNotNull()

        if (hasChanged.isNotEmpty()) {
            _showSaveDialog.value = true
        } else {
            luxNavController.navigateBack()
        }
    }

    /**
     * close = true dismisses the dialog and leaves without saving; false only dismisses it.
     */
    fun saveDialog(close: Boolean) {
        _showSaveDialog.value = false
        if (close) {
            luxNavController.navigateBack()
        }
    }
}
