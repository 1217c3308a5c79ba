/*
 * Koin factory that builds ReviewsApiService from the Retrofit found in the scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.offer.ReviewsApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object ReviewsApiServiceFactory : Function2<Scope, ParametersHolder, ReviewsApiService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ReviewsApiService {
        val retrofit: Retrofit = scope.get()
        // Calls on the returned proxy go through that Retrofit's OkHttpClient and its
        // interceptors.
        return retrofit.create(ReviewsApiService::class.java)
    }
}
