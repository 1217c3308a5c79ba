/*
 * Koin factory that creates TravelPreferencesApiService from the scope's Retrofit; the
 * ParametersHolder is not read.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.TravelPreferencesApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object TravelPreferencesApiServiceFactory : Function2<Scope, ParametersHolder, TravelPreferencesApiService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): TravelPreferencesApiService {
        // Resolved by type only, so the unqualified Retrofit binding is used.
        val retrofit: Retrofit = scope.get()
        return retrofit.create(TravelPreferencesApiService::class.java)
    }
}
