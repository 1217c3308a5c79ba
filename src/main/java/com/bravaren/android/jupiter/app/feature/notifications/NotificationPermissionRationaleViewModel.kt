/*
 * Handles the user's choices on a notification-permission rationale screen and reports each one to
 * analytics. On "allow", it either shows a settings rationale or asks NotificationController to
 * request the permission, then records in LocalUserDataStorage that the permission was asked. The
 * UI passes in the accompanist PermissionState and callbacks. Every event is tagged with location
 * "offer": prompt choices go under PUSH_NOTIFICATIONS_PROMPT, and enable or disable goes under
 * PUSH_NOTIFICATIONS_SYSTEM_MESSAGE.
 */
package com.bravaren.android.jupiter.app.feature.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.bravaren.android.jupiter.analytics.AnalyticEvent.PUSH_NOTIFICATIONS_PROMPT
import com.bravaren.android.jupiter.analytics.AnalyticEvent.PUSH_NOTIFICATIONS_SYSTEM_MESSAGE
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam.PUSH_MESSAGE_DECISION
import com.bravaren.android.jupiter.analytics.AnalyticsParam.PUSH_MESSAGE_LOCATION
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.core.domain.provider.PushProvider
import com.bravaren.core.domain.repository.LocalUserDataStorage
import kotlinx.coroutines.launch

class NotificationPermissionRationaleViewModel(
    private val localUserDataStorage: LocalUserDataStorage,
    private val provider: PushProvider,
    private val notificationController: NotificationController,
    private val analyticsManager: AnalyticsManager
) : ViewModel() {

    @OptIn(ExperimentalPermissionsApi::class)
    fun userClickedAllow(notificationsPermissionState: PermissionState, showSettingsRationale: () -> Unit) {
        // When the controller says a settings rationale is due, the UI callback runs instead of a
        // permission request; otherwise the lambda given to requestPermission sends the "settings"
        // event whenever the controller invokes it.
        if (notificationController.shouldShowSettingsRationale()) showSettingsRationale()
        else {
            notificationController.requestPermission(notificationsPermissionState) {
                sendUserWentToSettingsAnalyticsEvent()
            }
        }
        // Both branches reach this point, so one click always marks the permission as asked and
        // sends one "enable" prompt event, whichever route was taken.
        localUserDataStorage.didAskForNotificationPermission()
        sendAllowAnalyticsEvent()
    }

    fun goToSettings() {
        notificationController.goToPushSettingPage()
        sendUserWentToSettingsAnalyticsEvent()
    }

    fun enableNotifications() {
        // Inside the coroutine the storage flag is written before the provider is enabled; the
        // analytics event below does not wait for either and is sent at once.
        viewModelScope.launch {
            localUserDataStorage.setIsPushNotificationEnabled(true)
            provider.enableNotifications()
        }
        analyticsManager.send(PUSH_NOTIFICATIONS_SYSTEM_MESSAGE, mapOf(PUSH_MESSAGE_LOCATION to "offer", PUSH_MESSAGE_DECISION to "enable"))
    }
    fun disableNotifications() = analyticsManager.send(PUSH_NOTIFICATIONS_SYSTEM_MESSAGE, mapOf(PUSH_MESSAGE_LOCATION to "offer", PUSH_MESSAGE_DECISION to "disable"))

    /**
     * These four prompt events share the event and location and differ only in the decision value.
     */
    fun sendAllowAnalyticsEvent() = analyticsManager.send(PUSH_NOTIFICATIONS_PROMPT, mapOf(PUSH_MESSAGE_LOCATION to "offer", PUSH_MESSAGE_DECISION to "enable"))
    fun sendLaterAnalyticsEvent() = analyticsManager.send(PUSH_NOTIFICATIONS_PROMPT, mapOf(PUSH_MESSAGE_LOCATION to "offer", PUSH_MESSAGE_DECISION to "later"))
    fun sendCloseAnalyticsEvent() = analyticsManager.send(PUSH_NOTIFICATIONS_PROMPT, mapOf(PUSH_MESSAGE_LOCATION to "offer", PUSH_MESSAGE_DECISION to "close"))
    fun sendUserWentToSettingsAnalyticsEvent() = analyticsManager.send(PUSH_NOTIFICATIONS_PROMPT, mapOf(PUSH_MESSAGE_LOCATION to "offer", PUSH_MESSAGE_DECISION to "settings"))
}
