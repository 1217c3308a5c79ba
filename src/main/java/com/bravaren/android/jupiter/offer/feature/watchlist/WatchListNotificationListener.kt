/*
 * Contract exposing two nullable dialog states as StateFlows, plus callbacks for permission
 * results, the flow's end and returning from settings.
 */
package com.bravaren.android.jupiter.offer.feature.watchlist

import com.bravaren.core.ui.model.ConfirmDialogUiModel

import kotlinx.coroutines.flow.StateFlow

interface WatchListNotificationListener {
    val notificationDialogUiModel: StateFlow<ConfirmDialogUiModel?>
    val notificationSettingsRationaleUiModel: StateFlow<ConfirmDialogUiModel?>
    fun onPermissionResult(permissionGranted: Boolean)
    fun notificationFlowEnd()
    fun onBackFromSettings()
}
