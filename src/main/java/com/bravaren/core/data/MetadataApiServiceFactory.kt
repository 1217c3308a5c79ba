/*
 * Koin factory that yields the MetadataApiService implementation generated from the scope's
 * Retrofit.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.MetadataApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object MetadataApiServiceFactory : Function2<Scope, ParametersHolder, MetadataApiService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MetadataApiService {
        val retrofit: Retrofit = scope.get()
        // Retrofit.create builds a proxy whose calls use that Retrofit's base URL, client and
        // converters.
        return retrofit.create(MetadataApiService::class.java)
    }
}
