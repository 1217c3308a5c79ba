/*
 * Turns the Koin-bound Retrofit into a MyTripsApiService implementation through Retrofit.create,
 * so the service uses that Retrofit's base URL, client and converters.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.escapes.MyTripsApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object MyTripsApiServiceFactory : Function2<Scope, ParametersHolder, MyTripsApiService> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): MyTripsApiService {
        return scope.get<Retrofit>(null, null).create<MyTripsApiService>(MyTripsApiService::class.java)
    }
}
