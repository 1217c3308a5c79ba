/*
 * Builds the MapSearchRepository singleton from the search API service and the cached
 * SearchResultRepository held in the Koin scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.cache.SearchResultRepository
import com.bravaren.core.data.network.SearchApiService
import com.bravaren.core.data.repository.MapSearchRepositoryImpl
import com.bravaren.core.domain.repository.MapSearchRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MapSearchRepositoryDefinition :
    ((Scope, ParametersHolder) -> MapSearchRepository) {
    /**
     * SearchResultRepository is itself a single in coreDataModule, so map search shares one
     * instance, and whatever it holds, with every other class that requests it.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): MapSearchRepository =
        MapSearchRepositoryImpl(
            scope.get<SearchApiService>(),
            scope.get<SearchResultRepository>(),
        )
}
