/*
 * Koin definition that ignores its parameters and has the scope's shared Retrofit instance
 * generate an implementation of the gift cards service interface.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.GiftCardsApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object GiftCardsApiServiceDefinition :
    Function2<Scope, ParametersHolder, GiftCardsApiService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GiftCardsApiService {
        return scope.get<Retrofit>().create(GiftCardsApiService::class.java)
    }
}
