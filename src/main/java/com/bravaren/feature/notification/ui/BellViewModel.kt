package com.bravaren.feature.notification.ui

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.domain.repository.NotificationRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.flow.StateFlow

/**
 * Backs the notification bell: the count of new notifications, and the way into the notification
 * centre.
 */
class BellViewModel(
    private val analyticsManager: AnalyticsManager,
    private val luxNavController: LuxNavController,
    private val notificationRepository: NotificationRepository,
) : ViewModel() {

    val newCount: StateFlow<Int> = notificationRepository.newCount

    /** Asks for fresh notifications, so the count is current when the bell shows. */
    fun onShown() {
        notificationRepository.refresh()
    }

    /** Reports a bell shown with new notifications; called when the count becomes non-zero. */
    fun onNewNotificationsShown(navModel: NotificationBellNavModel, count: Int) {
        if (count > 0) {
            analyticsManager.send(
                AnalyticEvent.NOTIFICATION_BELL_VIEW_NEW,
                mapOf(
                    AnalyticsParam.NOTIFICATION_CENTRE_TRIGGER to navModel.trigger,
                    AnalyticsParam.NOTIFICATION_COUNT_NEW to count,
                )
            )
        }
    }

    fun onClick(navModel: NotificationBellNavModel) {
        val pageModel = NavigationDestination.NotificationPage.NavModel(
            trigger = navModel.trigger,
            count = newCount.value,
        )
        val destination = NavigationDestination.NotificationPage
        // the destination's bundle is shared: clear a previous model first
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(
                luxNavController.moshi
                    .adapter(NavigationDestination.NotificationPage.NavModel::class.java)
                    .toJson(pageModel)
            )
        )
        luxNavController.navigate(destination)
    }
}
