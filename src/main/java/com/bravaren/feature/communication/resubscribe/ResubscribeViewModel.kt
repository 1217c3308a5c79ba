package com.bravaren.feature.communication.resubscribe

import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.isLuxPlusBaseMember
import com.bravaren.core.domain.model.communication.CommAction
import com.bravaren.core.domain.model.communication.Resubscribe
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.mappers.IconMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.perform
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Loads the resubscribe modal once at construction, exposes it to the UI, and turns the user's
 * choices into repository calls and back-navigation.
 */
class ResubscribeViewModel(
    metadataRepository: MetadataRepository,
    private val communicationRepository: CommunicationRepository,
    private val luxNavController: LuxNavController,
    private val snackbarProvider: SnackbarProvider,
    private val snowplowRepository: SnowplowRepository,
    private val userProfileRepository: UserProfileRepository
) : ViewModel() {
    /**
     * Stays null until a modal is loaded; if the region is unknown or the repository returns null,
     * it stays null.
     */
    private val _stateFlow = MutableStateFlow<Resubscribe?>(null)
    val stateFlow: StateFlow<Resubscribe?> = _stateFlow.asStateFlow()

    init {
        // Load the resubscribe modal for the current region, if one is known
        val currentRegion = metadataRepository.metadata.value?.currentRegion
        if (currentRegion != null) {
            launch {
                // A null result from resubscribeModal is dropped, so no state is emitted and no
                // view event is tracked.
                communicationRepository.resubscribeModal(currentRegion.code)?.let { model ->
                    onResubscribeModal(model)
                }
            }
        }
    }

    /**
     * Read from the current profile value on each access rather than cached, so it follows profile
     * changes.
     */
    val showLuxPlusVariant: Boolean get() = userProfileRepository.userProfile.value.isLuxPlusBaseMember()

    private suspend fun onResubscribeModal(model: Resubscribe) {
        _stateFlow.emit(model)
        // The view event is tracked only after the model has been emitted, once per loaded modal.
        snowplowRepository.trackEvent(model.onViewEvent)
    }

    fun onPrimaryAction(selection: Resubscribe.Selection) {
        launch {
            // The selected value is confirmed before the screen is left.
            communicationRepository.resubscribeConfirm(selection.value)
            luxNavController.navigateBack()
            // Waiting for the transition means the success snackbar is shown only after
            // back-navigation has finished.
            waitForTransition()

            // Read after navigation; if no modal was loaded or it has no success message, no
            // snackbar is shown.
            val model = _stateFlow.value
            model?.successMessage?.let {
                snackbarProvider.show(
                    it.title,
                    it.message,
                    SnackbarConfig(
                        severity = SnackbarSeverity.Success,
                        icon = IconMapper.mapIcon(it.icon)
                    )
                )
            }
        }
    }

    fun onSecondaryAction(action: CommAction) {
        launch {
            // Exit actions take the same dismiss-and-back path as onExitAction; other actions
            // navigate to their route, and an action that is not an exit and has no route does
            // nothing.
            if (action.isExit) {
                onExitAction()
            } else {
                action.route?.let { luxNavController.perform(it) }
            }
        }
    }

    fun onExitAction() {
        launch {
            // The dismissal is recorded before navigating back.
            communicationRepository.resubscribeDismiss()
            luxNavController.navigateBack()
        }
    }
}
