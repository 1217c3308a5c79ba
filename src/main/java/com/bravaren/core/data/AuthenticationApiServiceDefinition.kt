/*
 * Koin definition that ignores its parameters and asks the scope's shared Retrofit instance to
 * generate an implementation of the authentication service interface.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.AuthenticationApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object AuthenticationApiServiceDefinition :
        Function2<Scope, ParametersHolder, AuthenticationApiService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AuthenticationApiService {
        return scope.get<Retrofit>().create(AuthenticationApiService::class.java)
    }
}
