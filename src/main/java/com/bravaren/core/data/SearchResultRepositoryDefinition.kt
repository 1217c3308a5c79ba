/*
 * Builds the cached SearchResultRepository from a Moshi instance and the search API service.
 */
package com.bravaren.core.data

import com.bravaren.core.data.cache.SearchResultRepository
import com.bravaren.core.data.network.SearchApiService
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SearchResultRepositoryDefinition :
    ((Scope, ParametersHolder) -> SearchResultRepository) {
    /**
     * The result is registered under this concrete class rather than an interface, so callers must
     * request SearchResultRepository itself.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SearchResultRepository =
        SearchResultRepository(
            scope.get<Moshi>(),
            scope.get<SearchApiService>(),
        )
}
