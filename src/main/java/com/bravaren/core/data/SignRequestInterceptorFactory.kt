/*
 * Koin factory that answers requests for a SignRequestInterceptor with an
 * AccessTokenApiInterceptor built around the scope's AccountStorage.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.AccessTokenApiInterceptor
import com.bravaren.core.data.network.SignRequestInterceptor
import com.bravaren.core.domain.repository.AccountStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SignRequestInterceptorFactory : Function2<Scope, ParametersHolder, SignRequestInterceptor> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SignRequestInterceptor {
        // Declared as SignRequestInterceptor, so consumers get this implementation without naming
        // it.
        return AccessTokenApiInterceptor(
            scope.get<AccountStorage>()
        )
    }
}
