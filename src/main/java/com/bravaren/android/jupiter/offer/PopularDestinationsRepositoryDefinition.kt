/*
 * Binds the core PopularDestinationsRepository interface to its data-layer implementation. It
 * wires in the API service, the IO dispatcher and a Moshi instance from the current Koin scope and
 * ignores call-time parameters.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.core.data.repository.PopularDestinationsRepositoryImpl
import com.bravaren.core.domain.repository.PopularDestinationsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PopularDestinationsRepositoryDefinition :
    Function2<Scope, ParametersHolder, PopularDestinationsRepository> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): PopularDestinationsRepository {
        // The declared return type is the interface, so callers never see the implementation
        // class.
        return PopularDestinationsRepositoryImpl(
            apiService = scope.get(),
            ioDispatcher = scope.get(),
            moshi = scope.get(),
        )
    }
}
