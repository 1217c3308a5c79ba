/*
 * Koin factory that creates the TripsApiService implementation from the scope's Retrofit.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.TripsApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object TripsApiServiceFactory : Function2<Scope, ParametersHolder, TripsApiService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): TripsApiService {
        val retrofit: Retrofit = scope.get()
        // Each resolution through this factory calls create again and returns a fresh proxy.
        return retrofit.create(TripsApiService::class.java)
    }
}
