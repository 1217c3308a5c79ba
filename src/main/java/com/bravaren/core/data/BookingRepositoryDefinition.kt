/*
 * Supplies Koin with a BookingRepository by building BookingRepositoryImpl from five dependencies
 * looked up in the requesting scope, including a second API service and its token manager.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.BookingRepositoryImpl
import com.bravaren.core.domain.repository.BookingRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BookingRepositoryDefinition : Function2<Scope, ParametersHolder, BookingRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): BookingRepository {
        // Lookups run in the written order, with requestHandler first, and any lookup that has no
        // definition throws before the implementation is built.
        return BookingRepositoryImpl(
            requestHandler = scope.get(),
            apiService = scope.get(),
            velocityApiService = scope.get(),
            velocityTokenManager = scope.get(),
            metadataRepository = scope.get(),
        )
    }
}
