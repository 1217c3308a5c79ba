/*
 * Binds SearchRepository to SearchRepositoryImpl, giving it Moshi, the API service, an IO
 * dispatcher and a search result repository, each looked up by type in the Koin scope.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.core.data.repository.SearchRepositoryImpl
import com.bravaren.core.domain.repository.SearchRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SearchRepositoryDefinition : Function2<Scope, ParametersHolder, SearchRepository> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SearchRepository {
        return SearchRepositoryImpl(
            moshi = scope.get(),
            apiService = scope.get(),
            ioDispatcher = scope.get(),
            searchResultRepository = scope.get(),
        )
    }
}
