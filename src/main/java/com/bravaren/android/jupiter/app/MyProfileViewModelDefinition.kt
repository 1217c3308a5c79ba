/*
 * Builds the my-profile view model, resolving its eight dependencies from the Koin scope,
 * including a Context and a Moshi instance, and passing them by parameter name.
 */
package com.bravaren.android.jupiter.app

import android.content.Context
import com.bravaren.android.jupiter.app.feature.account.profile.MyProfileViewModel
import com.bravaren.core.components.phone.CountriesProvider
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.PhoneValidator
import com.bravaren.core.ui.navigation.LuxNavController
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MyProfileViewModelDefinition : (Scope, ParametersHolder) -> MyProfileViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): MyProfileViewModel {
        return MyProfileViewModel(
            context = scope.get<Context>(),
            countriesProvider = scope.get<CountriesProvider>(),
            luxNavController = scope.get<LuxNavController>(),
            metadataRepository = scope.get<MetadataRepository>(),
            moshi = scope.get<Moshi>(),
            phoneValidator = scope.get<PhoneValidator>(),
            snackbarProvider = scope.get<SnackbarProvider>(),
            userProfileRepository = scope.get<UserProfileRepository>(),
        )
    }
}
