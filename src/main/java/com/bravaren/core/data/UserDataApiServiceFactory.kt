/*
 * Koin factory that creates UserDataApiService from the scope's Retrofit.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.UserDataApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object UserDataApiServiceFactory : Function2<Scope, ParametersHolder, UserDataApiService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): UserDataApiService {
        val retrofit: Retrofit = scope.get()
        // The service's calls use the base URL and converters configured on that Retrofit, not
        // ones chosen here.
        return retrofit.create(UserDataApiService::class.java)
    }
}
