/*
 * Binds the OfferRepository interface to OfferRepositoryImpl. Consumers asking Koin for the
 * interface get this implementation, with its API service, dispatcher, request handler and two
 * repositories resolved from the scope.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.android.jupiter.offer.repository.OfferRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OfferRepositoryDefinition : Function2<Scope, ParametersHolder, OfferRepository> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): OfferRepository {
        // Only this constructor call names the implementation, so swapping it changes nothing for
        // consumers.
        return OfferRepositoryImpl(
            apiService = scope.get(),
            ioDispatcher = scope.get(),
            metadataRepository = scope.get(),
            requestHandler = scope.get(),
            recentlyRepository = scope.get(),
        )
    }
}
