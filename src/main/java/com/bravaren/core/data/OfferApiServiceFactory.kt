/*
 * Koin factory creating the OfferApiService from the Retrofit resolved in the given scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.offer.OfferApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object OfferApiServiceFactory : Function2<Scope, ParametersHolder, OfferApiService> {
    /**
     * ParametersHolder goes unused; the service depends only on the Retrofit binding.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): OfferApiService {
        val retrofit: Retrofit = scope.get()
        return retrofit.create(OfferApiService::class.java)
    }
}
