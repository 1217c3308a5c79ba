/*
 * Builds the ReviewsRepository singleton from a RequestHandler and the reviews API service found
 * in the Koin scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.network.offer.ReviewsApiService
import com.bravaren.core.data.repository.ReviewsRepositoryImpl
import com.bravaren.core.domain.repository.ReviewsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReviewsRepositoryDefinition :
    ((Scope, ParametersHolder) -> ReviewsRepository) {
    /**
     * Here the RequestHandler comes first and the service second, the reverse of the insurance
     * wiring, because the arguments follow this constructor's own positional order.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ReviewsRepository =
        ReviewsRepositoryImpl(
            scope.get<RequestHandler>(),
            scope.get<ReviewsApiService>(),
        )
}
