/*
 * Koin definition that ignores its parameters and has the scope's shared Retrofit instance
 * generate an implementation of the insurance service interface.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.InsuranceService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object InsuranceServiceDefinition :
        Function2<Scope, ParametersHolder, InsuranceService> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): InsuranceService {
        return scope.get<Retrofit>().create(InsuranceService::class.java)
    }
}
