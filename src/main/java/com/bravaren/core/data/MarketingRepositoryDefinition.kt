/*
 * Builds the MarketingRepository singleton around a MarketingApiService fetched from the Koin
 * scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.MarketingApiService
import com.bravaren.core.data.repository.MarketingRepositoryImpl
import com.bravaren.core.domain.repository.MarketingRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MarketingRepositoryDefinition :
    ((Scope, ParametersHolder) -> MarketingRepository) {
    /**
     * The injection parameters are ignored, so the repository depends only on an unqualified
     * MarketingApiService definition.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): MarketingRepository =
        MarketingRepositoryImpl(
            scope.get<MarketingApiService>(),
        )
}
