/*
 * Supplies Koin with a BookingDeeplinkRepository by building BookingDeeplinkRepositoryImpl from an
 * API service and a request handler, both looked up in the requesting scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.BookingDeeplinkRepositoryImpl
import com.bravaren.core.domain.repository.BookingDeeplinkRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BookingDeeplinkRepositoryDefinition : Function2<Scope, ParametersHolder, BookingDeeplinkRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): BookingDeeplinkRepository {
        // Both dependencies are found by type only, and each call returns a freshly built
        // implementation.
        return BookingDeeplinkRepositoryImpl(
            apiService = scope.get(),
            requestHandler = scope.get()
        )
    }
}
