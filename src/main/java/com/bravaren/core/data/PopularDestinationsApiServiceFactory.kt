/*
 * Koin factory that has the scope's unqualified Retrofit implement PopularDestinationsApiService.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.offer.PopularDestinationsApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object PopularDestinationsApiServiceFactory : Function2<Scope, ParametersHolder, PopularDestinationsApiService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PopularDestinationsApiService {
        // If no Retrofit is defined in the scope, Koin throws before create runs.
        val retrofit: Retrofit = scope.get()
        return retrofit.create(PopularDestinationsApiService::class.java)
    }
}
