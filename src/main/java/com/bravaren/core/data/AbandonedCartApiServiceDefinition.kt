/*
 * Koin definition that ignores its parameters and asks the scope's shared Retrofit instance to
 * generate an implementation of the abandoned-cart service interface.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.booking.AbandonedCartApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object AbandonedCartApiServiceDefinition :
    Function2<Scope, ParametersHolder, AbandonedCartApiService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AbandonedCartApiService {
        return scope.get<Retrofit>().create(AbandonedCartApiService::class.java)
    }
}
