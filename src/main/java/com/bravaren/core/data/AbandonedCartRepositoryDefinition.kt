/*
 * Supplies Koin with an AbandonedCartRepository by building AbandonedCartRepositoryImpl around an
 * API service looked up in the requesting scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.AbandonedCartRepositoryImpl
import com.bravaren.core.domain.repository.AbandonedCartRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AbandonedCartRepositoryDefinition : Function2<Scope, ParametersHolder, AbandonedCartRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): AbandonedCartRepository {
        // Each call builds a new implementation, and the API service is found by type alone, with
        // no qualifier.
        return AbandonedCartRepositoryImpl(
            apiService = scope.get()
        )
    }
}
