/*
 * Builds the notification permission rationale view model from four services, each resolved by
 * type from the Koin scope.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.app.feature.notifications.NotificationPermissionRationaleViewModel
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.core.domain.provider.PushProvider
import com.bravaren.core.domain.repository.LocalUserDataStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NotificationPermissionRationaleViewModelDefinition : (Scope, ParametersHolder) -> NotificationPermissionRationaleViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): NotificationPermissionRationaleViewModel {
        return NotificationPermissionRationaleViewModel(
            localUserDataStorage = scope.get<LocalUserDataStorage>(),
            provider = scope.get<PushProvider>(),
            notificationController = scope.get<NotificationController>(),
            analyticsManager = scope.get<AnalyticsManager>(),
        )
    }
}
