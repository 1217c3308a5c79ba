/*
 * Builds the TravelPreferenceRepository singleton from a request handler, its API service, local
 * user storage, the user profile controller and a coroutine dispatcher.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.network.TravelPreferencesApiService
import com.bravaren.core.data.repository.TravelPreferenceRepositoryImpl
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserProfileDataController
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TravelPreferenceRepositoryDefinition :
    ((Scope, ParametersHolder) -> TravelPreferenceRepository) {
    /**
     * LocalUserDataStorage and UserProfileDataController are singles in coreDataModule, so the
     * first request for this repository also creates them if needed. The CoroutineDispatcher is
     * resolved without a qualifier, so it is the same one MetadataRepository and
     * VelocityTokenManager receive.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): TravelPreferenceRepository =
        TravelPreferenceRepositoryImpl(
            scope.get<RequestHandler>(),
            scope.get<TravelPreferencesApiService>(),
            scope.get<LocalUserDataStorage>(),
            scope.get<UserProfileDataController>(),
            scope.get<CoroutineDispatcher>(),
        )
}
