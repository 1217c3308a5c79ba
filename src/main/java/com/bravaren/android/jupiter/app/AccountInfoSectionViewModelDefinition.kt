/*
 * Builds the account info section view model by resolving each of its eight collaborators from the
 * Koin scope and passing them as named constructor arguments. The object is a function from Scope
 * and ParametersHolder to the view model, which is the same shape as the lambda Koin takes for a
 * definition.
 */
package com.bravaren.android.jupiter.app

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.app.feature.account.AccountInfoSectionViewModel
import com.bravaren.android.jupiter.authentication.LogoutUseCase
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.feature.travelpreference.TravelPreferenceResources
import com.bravaren.feature.travelpreference.prompt.CompleteTravelPreferencesMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AccountInfoSectionViewModelDefinition : (Scope, ParametersHolder) -> AccountInfoSectionViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): AccountInfoSectionViewModel {
        // Every dependency comes from scope.get, which throws when a type has no definition
        // reachable from this scope. Each of these types must therefore be declared before this
        // view model is resolved.
        return AccountInfoSectionViewModel(
            repository = scope.get<AuthenticationRepository>(),
            localUserDataStorage = scope.get<LocalUserDataStorage>(),
            travelPreferenceMapper = scope.get<CompleteTravelPreferencesMapper>(),
            travelPreferenceResources = scope.get<TravelPreferenceResources>(),
            logoutUseCase = scope.get<LogoutUseCase>(),
            luxNavController = scope.get<LuxNavController>(),
            snackbarProvider = scope.get<SnackbarProvider>(),
            userProfileRepository = scope.get<UserProfileRepository>(),
        )
    }
}
