/*
 * Runs the watchlist push-permission flow. A caller sets notificationListener and calls
 * startNotificationFlow, which either ends the flow at once or publishes an explainer model on
 * notificationDialog. Accepting it either launches the system request or publishes a second model
 * on settingsRationaleDialogUiModel that leads to the settings page. Every path ends with
 * notificationFlowEnd, and LocalUserDataStorage keeps the flags that decide whether the explainer
 * returns.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.ConfirmDialogUiModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WatchlistNotificationController(
    private val notificationController: NotificationController,
    private val localUserDataStorage: LocalUserDataStorage,
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val watchlistResources: WatchlistResources
) {

    /**
     * Null means no rationale dialog is open; onBackFromSettings relies on a non-null value to
     * know the user came from this dialog.
     */
    private val _settingsRationaleDialog = MutableStateFlow<ConfirmDialogUiModel?>(null)
    val settingsRationaleDialogUiModel: StateFlow<ConfirmDialogUiModel?> = _settingsRationaleDialog.asStateFlow()

    private val _notificationDialog = MutableStateFlow<ConfirmDialogUiModel?>(null)
    val notificationDialog: StateFlow<ConfirmDialogUiModel?> = _notificationDialog.asStateFlow()

    /**
     * Must be assigned before startNotificationFlow or any button click, or the lateinit access
     * throws.
     */
    lateinit var notificationListener: WatchListNotificationListener

    fun startNotificationFlow(notificationsPermissionState: PermissionState) {
        if (shouldShowNotificationDialog()) {
            showNotificationDialog(notificationsPermissionState)
        } else
            notificationListener.notificationFlowEnd()
    }

    /**
     * True only while permission is missing and either no rationale applies or the alerts flag is
     * unset; e.g. rationale needed, flag set and permission missing gives false, so the flow ends
     * without a dialog.
     */
    private fun shouldShowNotificationDialog(): Boolean =
        (!notificationController.shouldShowSettingsRationale() ||
                !localUserDataStorage.isNotificationPermissionWasAskedForAlerts) &&
                !notificationController.isPermissionGiven()

    private fun showNotificationDialog(permissionState: PermissionState) {
        _notificationDialog.value = ConfirmDialogUiModel(
            title = watchlistResources.notificationDialogTitle,
            message = watchlistResources.notificationDialogMessage,
            positiveButton = UIButton(watchlistResources.notificationDialogPositiveButton,
                onClick = {
                    hideNotificationDialog()
                    enablePushNotifications(permissionState)
                }),
            negativeButton = UIButton(watchlistResources.notificationDialogNegativeButton,
                onClick = {
                    hideNotificationDialog()
                    notificationListener.notificationFlowEnd()
                }
            )
        )
    }

    /**
     * Both buttons run this, so the ask flags are recorded whichever choice the user makes.
     */
    private fun hideNotificationDialog() {
        _notificationDialog.value = null
        bottomSheetViewModel.close()
        markNotificationFlags()
    }

    private fun enablePushNotifications(notificationsPermissionState: PermissionState) {
        if (notificationsPermissionState.status.shouldShowRationale) //showing settings dialog
            _settingsRationaleDialog.value = ConfirmDialogUiModel(
                "",
                "",
                UIButton("", onClick = {
                    notificationController.goToPushSettingPage()
                }),
                UIButton("", onClick = {
                    _settingsRationaleDialog.value = null
                    notificationListener.notificationFlowEnd()
                }))
        else {
            notificationsPermissionState.launchPermissionRequest()
            // Written right after launching the request, before onPermissionResult reports the
            // outcome.
            localUserDataStorage.didAskForNotificationPermission()
        }
    }

    /**
     * Once rationale applies, the alerts flag is set a single time, which turns
     * shouldShowNotificationDialog false on later runs.
     */
    private fun markNotificationFlags() {
        if (!notificationController.shouldShowSettingsRationale())
            localUserDataStorage.didAskForNotificationPermission()
        else if (!localUserDataStorage.isNotificationPermissionWasAskedForAlerts)
            localUserDataStorage.didAskForNotificationPermissionForAlerts()
    }

    /**
     * Always stores the current grant state, but ends the flow only while the rationale dialog is
     * still open, so a repeat call only stores.
     */
    suspend fun onBackFromSettings() {
        localUserDataStorage.setIsPushNotificationEnabled(notificationController.isPermissionGiven())
        if (_settingsRationaleDialog.value != null) {
            _settingsRationaleDialog.value = null
            notificationListener.notificationFlowEnd()
        }
    }

    /**
     * A denial stores nothing, yet the flow still ends.
     */
    suspend fun onPermissionResult(permissionGranted: Boolean) {
        if (permissionGranted)
            localUserDataStorage.setIsPushNotificationEnabled(true)
        notificationListener.notificationFlowEnd()
    }

}
