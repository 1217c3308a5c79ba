/*
 * Builds a MainScreenViewModel for Koin by resolving each of its eleven constructor dependencies
 * from the scope it is given. The class has the same shape as a Koin definition lambda (a Scope
 * and a ParametersHolder in, an instance out), so an instance can stand where such a lambda is
 * expected. Nothing is cached, so each call builds a new view model.
 */
package com.bravaren.android.jupiter.app

import androidx.navigation.NavHostController
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.app.feature.main.BottomNavBarVisibilityController
import com.bravaren.android.jupiter.app.feature.main.MainScreenViewModel
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.NotificationRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MainScreenViewModelFactory :
    Function2<Scope, ParametersHolder, MainScreenViewModel> {
    /**
     * Parameters passed at injection time are ignored, and every dependency comes from the scope.
     * Each type, including NavHostController and LuxNavController, must therefore be resolvable
     * there, or scope.get throws when the view model is created.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): MainScreenViewModel = MainScreenViewModel(
        authenticationRepository = scope.get<AuthenticationRepository>(),
        localUserDataStorage = scope.get<LocalUserDataStorage>(),
        analyticsManager = scope.get<AnalyticsManager>(),
        luxNavController = scope.get<LuxNavController>(),
        navHostController = scope.get<NavHostController>(),
        bottomNavBarVisibilityController = scope.get<BottomNavBarVisibilityController>(),
        offerTriggerHolder = scope.get<OfferTriggerHolder>(),
        snackbarProvider = scope.get<SnackbarProvider>(),
        snowplowRepository = scope.get<SnowplowRepository>(),
        notificationRepository = scope.get<NotificationRepository>(),
        profileRepository = scope.get<UserProfileRepository>(),
    )
}
