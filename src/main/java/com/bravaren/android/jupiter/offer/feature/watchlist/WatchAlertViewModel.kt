/*
 * Drives the bell button that lets a user watch a searched destination for alerts, along with its
 * confirm dialogs and an onboarding prompt. refresh loads a summary by alert token, caches it, and
 * emits a WatchAlertUiModel whose callbacks route back into this class. Adding first goes through
 * the notification controller's permission flow and resumes in notificationFlowEnd. Adding and
 * removing both update the button before saving and revert it if the save returns no data. The
 * onboarding prompt can open a setup screen, passing its parameters as JSON and applying the
 * result it returns.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.accompanist.permissions.PermissionState
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.domain.model.travelpreference.DestinationAlert
import com.bravaren.core.domain.model.travelpreference.DestinationAlerts
import com.bravaren.core.domain.model.watchlist.WatchlistDestination
import com.bravaren.core.domain.model.watchlist.WatchlistSummary
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.ConfirmDialogUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.core.ui.utils.launch
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Also acts as the notification controller's listener. addToWatchList is reached only through the
 * notificationFlowEnd callback, so the registration in init is what lets an add finish.
 */
class WatchAlertViewModel(
    private val analyticsManager: AnalyticsManager,
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val communicationRepository: CommunicationRepository,
    private val destination: WatchlistDestination,
    private val localUserDataStorage: LocalUserDataStorage,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
    private val snackbarProvider: SnackbarProvider,
    private val travelPreferenceRepository: TravelPreferenceRepository,
    private val watchlistNotificationController: WatchlistNotificationController,
    private val watchlistOnboardingController: WatchlistOnboardingController,
    private val watchlistResources: WatchlistResources,
) : ViewModel(), WatchListNotificationListener {

    /**
     * Cached server summary. addToWatchList reads its max-alerts flag and a successful removal
     * decrements its alert count, so refresh must store a value before either runs; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var lastWatchListSummaryData: WatchlistSummary
    /**
     * Null means no button is shown; refresh emits a model and remove() clears it.
     */
    val watchButtonFlow = MutableStateFlow<WatchAlertUiModel?>(null)
    /**
     * Shared by the remove confirmation and the max-alerts dialog. Writing null hides whichever is
     * showing.
     */
    val confirmDialogFlow = MutableStateFlow<ConfirmDialogUiModel?>(null)
    /**
     * Kept separate from confirmDialogFlow, so the onboarding setup prompt can be shown and hidden
     * without touching the other dialogs.
     */
    val setupAlertDialogFlow = MutableStateFlow<ConfirmDialogUiModel?>(null)
    /**
     * Taken directly from the controller, so the UI observes the controller's own dialog state.
     */
    override val notificationDialogUiModel = watchlistNotificationController.notificationDialog
    override val notificationSettingsRationaleUiModel =
        watchlistNotificationController.settingsRationaleDialogUiModel

    init {
        // Without this the controller has no listener to call back, and notificationFlowEnd, which
        // performs the add, would not be invoked.
        watchlistNotificationController.notificationListener = this
    }

    fun refresh(alertToken: String) {
        launch {
            // A null summary changes nothing: no dialog, and the button keeps whatever it last
            // showed.
            communicationRepository.watchlistSummary(alertToken)?.let { summaryResponse ->
                lastWatchListSummaryData = summaryResponse
                // Reports the destination to the onboarding controller before asking whether the
                // onboarding dialog should appear for it.
                watchlistOnboardingController.destinationShown(summaryResponse.searchedDestinationAlert.placeName)
                if (watchlistOnboardingController.shouldShowWatchListOnboardingDialog(
                        summaryResponse.searchedDestinationAlert.placeName,
                        summaryResponse.userTotalCreatedAlerts
                    )
                ) {
                    showSetupDialog(
                        alertToken,
                        summaryResponse.searchedDestinationAlert.placeName,
                        summaryResponse.searchedDestinationAlert.placeId,
                        summaryResponse.maxAlertsLimit
                    )
                }
                // Shows the tutorial label at most once per stored flag. With 0 alerts and the
                // flag unset, the flag is set and the text returned. A second refresh, even with 0
                // alerts, yields null.
                val tutorialLabel =
                    if (summaryResponse.userTotalCreatedAlerts == 0 && !localUserDataStorage.watchListTutorialShown) {
                        localUserDataStorage.watchListTutorialShown = true
                        watchlistResources.tutorialText(
                            summaryResponse.searchedDestinationAlert.placeName
                        )
                    } else {
                        null
                    }
                // Shows the server's state without animation; animation is used only for
                // user-initiated changes.
                update(
                    tutorialLabel,
                    summaryResponse.searchedDestinationAlert.isOn,
                    false,
                    summaryResponse.searchedDestinationAlert.placeId,
                    summaryResponse.searchedDestinationAlert.placeName
                )
            }
        }
    }

    /**
     * Hides the button by emitting null through the launch helper.
     */
    fun remove() {
        launch { watchButtonFlow.emit(null) }
    }

    /**
     * Rebuilds the entire model on each call, so the click callback always carries the placeId and
     * placeName passed here.
     */
    private suspend fun update(
        tutorialText: String?,
        alertIsOn: Boolean,
        playAnimation: Boolean,
        placeId: String,
        placeName: String,
    ) {
        watchButtonFlow.emit(
            WatchAlertUiModel(
                tutorialText = tutorialText,
                isFilled = alertIsOn,
                playAnimation = playAnimation,
                onClicked = { notificationsPermissionState ->
                    if (watchButtonFlow.value?.isFilled == true) {
                        // Chooses remove or add by reading the flow's current isFilled at click
                        // time, so a copy made after the animation still routes correctly.
                        onRemoveFromWatchListClicked()
                    } else {
                        onAddToWatchListClicked(notificationsPermissionState, placeId, placeName)
                    }
                },
                onPermissionResult = ::onPermissionResult,
                onAnimationEnd = {
                    watchButtonFlow.update { it?.copy(playAnimation = false) }
                },
                onBackFromSettings = {
                    launch {
                        watchlistNotificationController.onBackFromSettings()
                    }
                }
            )
        )
    }

    /**
     * Does not save anything. It starts the controller's notification permission flow, and the add
     * happens later when the controller calls notificationFlowEnd.
     */
    private fun onAddToWatchListClicked(
        notificationsPermissionState: PermissionState,
        placeId: String,
        placeName: String,
    ) {
        viewModelScope.launch {
            watchlistNotificationController.startNotificationFlow(notificationsPermissionState)
        }
    }

    /**
     * Only opens a confirmation; the alert is removed only if the positive button is pressed.
     */
    private fun onRemoveFromWatchListClicked() {
        confirmDialogFlow.value = ConfirmDialogUiModel(
            title = watchlistResources.removeAlertTitle,
            message = watchlistResources.removeAlertMessage,
            positiveButton = UIButton(
                text = watchlistResources.removeAlertPositiveButton,
                onClick = { onRemoveFromWatchListDialogResult(true) }
            ),
            negativeButton = UIButton(
                text = watchlistResources.removeAlertNegativeButton,
                onClick = { onRemoveFromWatchListDialogResult(false) }
            ),
        )
    }

    /**
     * Both answers clear the dialog first; only a positive answer goes on to remove.
     */
    private fun onRemoveFromWatchListDialogResult(positive: Boolean) {
        confirmDialogFlow.value = null
        if (positive) {
            // Uses the constructor's destination rather than the place bound into the button
            // model.
            removeFromWatchList(destination.id, destination.name)
        }
    }

    private fun removeFromWatchList(placeId: String, placeName: String) {
        launch {
            // Optimistic step: the bell empties and animates before the server call, so the UI
            // responds at once.
            update(
                tutorialText = null,
                alertIsOn = false,
                playAnimation = true,
                placeId = placeId,
                placeName = placeName
            )
            val result = travelPreferenceRepository.saveDestinationAlerts(
                DestinationAlerts(
                    listOf(
                        DestinationAlert(
                            placeId = placeId,
                            hasAlert = false,
                        )
                    )
                )
            )
            // A null data field counts as failure. The bell goes back to filled with no animation,
            // and the cached count is left unchanged.
            if (result.data == null) {
                update(
                    tutorialText = null,
                    alertIsOn = true,
                    playAnimation = false,
                    placeId = placeId,
                    placeName = placeName
                )
            } else {
                // On success, reloads the stored destinations and keeps the cached summary's count
                // in step. For example, 5 created alerts becomes 4.
                travelPreferenceRepository.fetchAndUpdateDestinations()
                with(lastWatchListSummaryData) {
                    lastWatchListSummaryData = this.copy(
                        userTotalCreatedAlerts = this.userTotalCreatedAlerts - 1
                    )
                }
                analyticsManager.send(
                    AnalyticEvent.DELETE_DESTINATION_ALERT,
                    mapOf(
                        AnalyticsParam.DELETE_DESTINATION_ALERT_TRIGGER to "search",
                        AnalyticsParam.DESTINATION to placeName,
                    )
                )
            }
        }
    }

    /**
     * Needs a cached summary from refresh. If the limit flag is set, it shows a dialog and nothing
     * is saved or shown as filled.
     */
    private fun addToWatchList(placeId: String, placeName: String) {
        with(lastWatchListSummaryData) {
            if (isMaxAlertsExceeded) {
                // Offers either going to alert management or cancelling. Both buttons clear this
                // dialog.
                confirmDialogFlow.value = ConfirmDialogUiModel(
                    title = watchlistResources.maxAlertTitle,
                    message = watchlistResources.maxAlertMessage,
                    positiveButton = UIButton(
                        text = watchlistResources.maxAlertPositiveButton,
                        onClick = { onManageAlertsClick() }
                    ),
                    negativeButton = UIButton(
                        text = watchlistResources.maxAlertNegativeButton,
                        onClick = { onCancelMaximumAlertsClick() }
                    ),
                )
                // Logged as soon as the limit dialog is shown, whatever the user then picks.
                analyticsManager.send(AnalyticEvent.MAX_DESTINATION_ALERT_REACHED)
            } else {
                launch {
                    // Optimistic fill with animation before the save; it is reverted below if the
                    // save fails.
                    update(
                        tutorialText = null,
                        alertIsOn = true,
                        playAnimation = true,
                        placeId = placeId,
                        placeName = placeName
                    )
                    val result = travelPreferenceRepository.saveDestinationAlerts(
                        DestinationAlerts(
                            listOf(
                                DestinationAlert(
                                    placeId = placeId,
                                    hasAlert = true,
                                )
                            )
                        )
                    )
                    // The save failed (no data), so the bell is emptied again without animation
                    // and no snackbar or analytics are sent.
                    if (result.data == null) {
                        update(
                            tutorialText = null,
                            alertIsOn = false,
                            playAnimation = false,
                            placeId = placeId,
                            placeName = placeName
                        )
                    } else {
                        // On success: reload destinations, tell onboarding an alert was added,
                        // show a success snackbar naming the place, then log the add.
                        travelPreferenceRepository.fetchAndUpdateDestinations()
                        watchlistOnboardingController.destinationAddedToWatchlist()
                        snackbarProvider.show(
                            title = watchlistResources.addSuccessSnackbarTitle(),
                            message = watchlistResources.addSuccessSnackbarMessage(placeName),
                            config = SnackbarConfig(
                                severity = SnackbarSeverity.Success
                            )
                        )
                        analyticsManager.send(
                            AnalyticEvent.ADD_DESTINATION_ALERT,
                            mapOf(
                                AnalyticsParam.ADD_DESTINATION_ALERT_TRIGGER to "search_bell_button",
                                AnalyticsParam.DESTINATION to placeName,
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Logs the system push-prompt event, then forwards the result to the controller in a
     * coroutine, since the controller's handler is called from a coroutine.
     */
    override fun onPermissionResult(permissionGranted: Boolean) {
        analyticsManager.send(
            event = AnalyticEvent.PUSH_NOTIFICATIONS_SYSTEM_MESSAGE,
            params = mapOf(
                AnalyticsParam.PUSH_MESSAGE_LOCATION to "watch_list_search",
                AnalyticsParam.PUSH_MESSAGE_DECISION to "enable"
            )
        )
        viewModelScope.launch {
            watchlistNotificationController.onPermissionResult(permissionGranted)
        }
    }

    /**
     * Same work as the onBackFromSettings callback in the button model, exposed through the
     * listener interface.
     */
    override fun onBackFromSettings() {
        launch {
            watchlistNotificationController.onBackFromSettings()
        }
    }

    /**
     * Called when the controller's notification flow finishes. It adds the constructor's
     * destination, not the one bound into the button.
     */
    override fun notificationFlowEnd() {
        addToWatchList(destination.id, destination.name)
    }

    /**
     * Closes the max-alerts dialog before navigating to the communication preferences modal.
     */
    private fun onManageAlertsClick() {
        confirmDialogFlow.value = null
        luxNavController.navigateTo(
            NavigationDestination.MainScreen.Account.CommunicationPreferencesModal
        )
    }

    private fun onCancelMaximumAlertsClick() {
        confirmDialogFlow.value = null
    }

    /**
     * Builds the onboarding prompt with three ways out: setup, later, and dismiss. Each logs its
     * own decision value ("setup_alerts", "maybe_later", "x") and hides the prompt. Only setup
     * opens the setup screen.
     */
    private fun showSetupDialog(
        alertToken: String,
        placeName: String,
        placeId: String,
        maxAlertsLimit: Int
    ) {
        launch {
            val uiModel = ConfirmDialogUiModel(
                title = watchlistResources.destinationAlertDialogTitle,
                message = watchlistResources.destinationAlertDialogDescription,
                positiveButton = UIButton(
                    text = watchlistResources.destinationAlertDialogPositiveButton,
                    onClick = {
                        analyticsManager.send(
                            AnalyticEvent.DECIDE_DESTINATIONS_ALERT_PROMPT,
                            mapOf(
                                AnalyticsParam.DESTINATION_ALERT_PROMPT_DECISION to "setup_alerts",
                            )
                        )
                        hideDestinationSetupAlertsDialog()
                        launchDestinationAlertDialog(
                            alertToken = alertToken,
                            placeId = placeId,
                            placeName = placeName,
                            maxAlertsLimit = maxAlertsLimit
                        )
                    }
                ),
                negativeButton = UIButton(
                    text = watchlistResources.destinationAlertDialogNegativeButton,
                    onClick = {
                        analyticsManager.send(
                            AnalyticEvent.DECIDE_DESTINATIONS_ALERT_PROMPT,
                            mapOf(
                                AnalyticsParam.DESTINATION_ALERT_PROMPT_DECISION to "maybe_later",
                            )
                        )
                        hideDestinationSetupAlertsDialog()
                    }
                ),
                dismissAction = {
                    analyticsManager.send(
                        AnalyticEvent.DECIDE_DESTINATIONS_ALERT_PROMPT,
                        mapOf(
                            AnalyticsParam.DESTINATION_ALERT_PROMPT_DECISION to "x",
                        )
                    )
                    hideDestinationSetupAlertsDialog()
                }
            )
            // Marks the dialog as shown for this place only after it has been emitted.
            setupAlertDialogFlow.emit(uiModel)
            watchlistOnboardingController.dialogShown(searchTerm = placeName)
        }
    }

    /**
     * Clears the prompt and also closes the bottom sheet, so both are dismissed together.
     */
    private fun hideDestinationSetupAlertsDialog() {
        setupAlertDialogFlow.value = null
        bottomSheetViewModel.close()
    }

    /**
     * Opens the setup screen with the token, limit and place id, suspends until it returns, then
     * applies its result.
     */
    private fun launchDestinationAlertDialog(
        alertToken: String,
        placeId: String,
        placeName: String,
        maxAlertsLimit: Int,
    ) {
        viewModelScope.launch {
            // The parameters are written into this destination's own bundle before navigating.
            val setupDestination: NavigationDestination = NavigationDestination.DestinationAlertSetup.Enter
            val param = NavigationDestination.DestinationAlertSetup.Param(
                alertToken,
                maxAlertsLimit,
                placeId,
            )
            // Screen parameters and results travel as URL-encoded JSON under "nav_model"
            setupDestination.bundle.remove("nav_model")
            setupDestination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.DestinationAlertSetup.Param::class.java)
                        .toJson(param)
                )
            )
            luxNavController.navigate(setupDestination)
            // Suspends until the setup screen returns. A null bundle or missing key leaves
            // resultNavModel null, and both checks below are skipped.
            val resultBundle: Bundle? = luxNavController.waitForResult()
            val resultNavModel = resultBundle?.getString("nav_model")?.let { json ->
                try {
                    // The parsing here uses this class's moshi, while encoding above uses the nav
                    // controller's.
                    moshi.adapter(NavigationDestination.DestinationAlertSetup.Result::class.java)
                        .fromJson(Uri.decode(json))
                } catch (e: Exception) {
                    // A parse failure is logged and then rethrown, which ends this coroutine
                    // before any result is applied.
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    throw e
                }
            }
            if (resultNavModel?.alertAdded == true) {
                // Runs the reload in its own coroutine, so the snackbar is shown without waiting
                // for the fetch.
                viewModelScope.launch {
                    travelPreferenceRepository.fetchAndUpdateDestinations()
                }
                snackbarProvider.show(
                    title = watchlistResources.addSuccessSnackbarTitle(),
                    message = watchlistResources.addSuccessSnackbarMessage(),
                    config = SnackbarConfig(severity = SnackbarSeverity.Success)
                )
            }
            // Fills the bell for the searched place only when the setup screen reports that place
            // itself was added. It emits after waitForTransition returns so the animation runs on
            // this screen.
            if (resultNavModel?.sourcePlaceIdAdded == true) {
                waitForTransition()
                update(
                    tutorialText = null,
                    alertIsOn = true,
                    playAnimation = true,
                    placeId = placeId,
                    placeName = placeName
                )
            }
        }
    }
}
