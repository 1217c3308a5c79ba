/*
 * Supplies Koin with a CommunicationRepository by building CommunicationRepositoryImpl from an API
 * service, an AuthenticationRepository and a request handler looked up in the requesting scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.CommunicationRepositoryImpl
import com.bravaren.core.domain.repository.CommunicationRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CommunicationRepositoryDefinition : Function2<Scope, ParametersHolder, CommunicationRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): CommunicationRepository {
        // The AuthenticationRepository is found by type, so this repository receives whatever
        // instance the scope binds to that interface.
        return CommunicationRepositoryImpl(
            apiService = scope.get(),
            authenticationRepository = scope.get(),
            requestHandler = scope.get()
        )
    }
}
