/*
 * Builds the TripsRepository singleton from the trips API service, the authentication repository,
 * local user storage and a request handler.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.network.TripsApiService
import com.bravaren.core.data.repository.TripsRepositoryImpl
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.TripsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TripsRepositoryDefinition : ((Scope, ParametersHolder) -> TripsRepository) {

    /**
     * AuthenticationRepository and LocalUserDataStorage are both singles defined inline in
     * coreDataModule, so trips share their single instances with the rest of the app, and creating
     * this repository first may create them too.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): TripsRepository =
        TripsRepositoryImpl(
            scope.get<TripsApiService>(),
            scope.get<AuthenticationRepository>(),
            scope.get<LocalUserDataStorage>(),
            scope.get<RequestHandler>(),
        )
}
