package com.bravaren.core.data

import com.bravaren.core.data.network.SearchApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object SearchApiServiceFactory : Function2<Scope, ParametersHolder, SearchApiService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SearchApiService {
        // The unqualified Retrofit: responses are parsed with the app's Moshi
        // (ConverterFactoryDefinition), which holds the SearchResultItem adapter layoutMoshi lacks.
        val retrofit: Retrofit = scope.get()
        return retrofit.create(SearchApiService::class.java)
    }
}
