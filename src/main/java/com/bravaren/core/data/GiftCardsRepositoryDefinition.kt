/*
 * Koin definition that binds the GiftCardsRepository domain interface to its data-layer
 * implementation.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.GiftCardsApiService
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.repository.GiftCardsRepositoryImpl
import com.bravaren.core.domain.repository.GiftCardsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GiftCardsRepositoryDefinition : Function2<Scope, ParametersHolder, GiftCardsRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GiftCardsRepository {
        // The API service comes from GiftCardsApiServiceDefinition via Retrofit, and the request
        // handler is resolved from the scope alongside it.
        return GiftCardsRepositoryImpl(scope.get<GiftCardsApiService>(), scope.get<RequestHandler>())
    }
}
