/*
 * Supplies Koin with an AuthenticationRepository by building AuthenticationRepositoryImpl from six
 * collaborators, all looked up by type in the requesting scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.AuthenticationRepositoryImpl
import com.bravaren.core.domain.repository.AuthenticationRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthenticationRepositoryDefinition : Function2<Scope, ParametersHolder, AuthenticationRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): AuthenticationRepository {
        // Arguments are evaluated top to bottom, and the first lookup with no matching definition
        // makes scope.get throw, so no partial repository is ever built.
        return AuthenticationRepositoryImpl(
            apiService = scope.get(),
            authConfig = scope.get(),
            authenticationDataController = scope.get(),
            moshi = scope.get(),
            requestHandler = scope.get(),
            userProfileRepository = scope.get(),
        )
    }
}
