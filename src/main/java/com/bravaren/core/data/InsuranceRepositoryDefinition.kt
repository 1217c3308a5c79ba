/*
 * Builds the InsuranceRepository singleton from an InsuranceService and a RequestHandler taken
 * from the Koin scope.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.InsuranceService
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.repository.InsuranceRepositoryImpl
import com.bravaren.core.domain.repository.InsuranceRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InsuranceRepositoryDefinition :
    ((Scope, ParametersHolder) -> InsuranceRepository) {
    /**
     * Parameters are ignored, and both arguments are looked up by type with no qualifier, so an
     * unqualified definition of each must be visible from this scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): InsuranceRepository =
        InsuranceRepositoryImpl(
            scope.get<InsuranceService>(),
            scope.get<RequestHandler>(),
        )
}
