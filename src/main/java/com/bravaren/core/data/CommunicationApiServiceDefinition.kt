/*
 * Koin definition that ignores its parameters and asks the scope's shared Retrofit instance to
 * generate an implementation of the communication service interface.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.CommunicationApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object CommunicationApiServiceDefinition :
    Function2<Scope, ParametersHolder, CommunicationApiService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CommunicationApiService {
        return scope.get<Retrofit>().create(CommunicationApiService::class.java)
    }
}
