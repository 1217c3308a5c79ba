/*
 * Koin factory that builds the MarketingApiService from the scope's Retrofit.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.MarketingApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object MarketingApiServiceFactory : Function2<Scope, ParametersHolder, MarketingApiService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MarketingApiService {
        // The lookup has no qualifier, so only the Retrofit bound without a qualifier is used,
        // never a named one.
        val retrofit: Retrofit = scope.get()
        return retrofit.create(MarketingApiService::class.java)
    }
}
