/*
 * Builds the communication preferences view model by resolving each of the eight services it takes
 * from the Koin scope. The services are passed by parameter name, so the argument list does not
 * depend on constructor order.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.core.domain.provider.PushProvider
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.feature.communication.preferences.CommunicationPreferencesResources
import com.bravaren.feature.communication.preferences.CommunicationPreferencesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CommunicationPreferencesViewModelDefinition : (Scope, ParametersHolder) -> CommunicationPreferencesViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): CommunicationPreferencesViewModel {
        // No qualifier is passed to any scope.get, so each call resolves the unqualified
        // definition of its type. If a type has none reachable from this scope, Koin throws and
        // the view model is not created.
        return CommunicationPreferencesViewModel(
            analyticsManager = scope.get<AnalyticsManager>(),
            commRepository = scope.get<CommunicationRepository>(),
            commResources = scope.get<CommunicationPreferencesResources>(),
            localUserDataStorage = scope.get<LocalUserDataStorage>(),
            luxNavController = scope.get<LuxNavController>(),
            notificationController = scope.get<NotificationController>(),
            pushProvider = scope.get<PushProvider>(),
            snackbarProvider = scope.get<SnackbarProvider>(),
        )
    }
}
