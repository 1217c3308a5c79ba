/*
 * Decides, when an occupancy edit is left, whether to ask a logged-in user to save the new
 * occupancies as their travel preference, and exposes that question as dialog state.
 * onNewOccupancy asks shouldShowSavePrompt; on true it emits a ConfirmDialogUiModel into dialog,
 * otherwise it calls onExit at once. Both buttons clear the dialog and then call onExit. Yes saves
 * through onSave, while No stores the current date as the last prompt time, which blocks the
 * prompt for the rest of that day.
 */
package com.bravaren.feature.travelpreference

import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.travelpreference.UpdateTrigger
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.utils.isSameDate
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.ConfirmDialogUiModel
import com.bravaren.core.ui.occupancy.OccupancyBannerUiModel
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Date

class OccupancySaveViewHelper(
    private val snackbarProvider: SnackbarProvider,
    private val resources: TravelPreferenceResources,
    private val repository: TravelPreferenceRepository,
    private val authenticationRepository: AuthenticationRepository
) : ViewModel() {
    private fun isUserLoggedIn() =
        authenticationRepository.loginStatus.value == AuthenticationDataController.LoginStatus.LoggedIn

    /**
     * Holds the dialog to show, or null for none; each button handler sets it back to null before
     * calling onExit.
     */
    private val _dialog = MutableStateFlow<ConfirmDialogUiModel?>(null)
    val dialog = _dialog.asStateFlow()

    fun onNewOccupancy(occupancies: List<Occupancy>?, banner: OccupancyBannerUiModel?, onExit: () -> Unit) {
        launch {
            if (shouldShowSavePrompt(occupancies, banner)) {
                // The button handlers capture occupancies and onExit; Yes saves the orDefault
                // result, so a null list is still saved in its default form.
                ConfirmDialogUiModel(
                    title = resources.occupancySaveTitle,
                    message = resources.occupancySaveMessage,
                    positiveButton = UIButton(
                        text = resources.occupancySaveYesButton,
                        onClick = {
                            onSave(occupancies.orDefault())
                            _dialog.tryEmit(null)
                            onExit()
                        }
                    ),
                    negativeButton = UIButton(
                        text = resources.occupancySaveNoButton,
                        onClick = {
                            repository.occupancyUpdatePromptLastShown = Date()
                            _dialog.tryEmit(null)
                            onExit()
                        }
                    )
                ).let { _dialog.emit(it) }
            } else {
                onExit()
            }
        }
    }

    private fun onSave(occupancies: List<Occupancy>) {
        launch {
            repository.saveOccupancies(occupancies, null, UpdateTrigger.Other)
            // Runs only after saveOccupancies returns within the same coroutine, so the success
            // message follows the save.
            snackbarProvider.show(
                message = resources.editSaved,
                config = SnackbarConfig(severity = SnackbarSeverity.Success)
            )
        }
    }

    // Only logged-in users are prompted, and at most once per day
    private fun shouldShowSavePrompt(occupancies: List<Occupancy>?, banner: OccupancyBannerUiModel?): Boolean {
        // True only when a last-shown date exists and falls on today; a null date counts as never
        // shown.
        val promptLastShown = repository.occupancyUpdatePromptLastShown?.isSameDate(Date()) == true

        if (!isUserLoggedIn() || promptLastShown) return false

        val starterPreference = repository.travelPreferences.occupancyPreference
        // With no stored occupancy preference, every qualifying exit prompts, whatever the banner
        // state.
        if (starterPreference.isEmpty) return true

        // Otherwise prompt only when the banner was applied, not adjusted, and the new list
        // differs from the stored one; a null list against a stored preference counts as
        // different.
        return banner?.applied == true && banner.adjusted == false &&
                occupancies != starterPreference.toOccupancies()
    }
}
