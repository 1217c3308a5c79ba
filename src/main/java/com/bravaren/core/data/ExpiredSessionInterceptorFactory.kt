/*
 * Builds an ExpiredSessionInterceptor for Koin from five scope-resolved dependencies, including
 * the unqualified Moshi definition and a LuxNavInterceptor.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.ExpiredSessionInterceptor
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.UserProfileDataController
import com.bravaren.core.domain.utils.LuxNavInterceptor
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ExpiredSessionInterceptorFactory : Function2<Scope, ParametersHolder, ExpiredSessionInterceptor> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ExpiredSessionInterceptor {
        // Each scope.get resolves by type, so if any of the five has no definition in the scope,
        // Koin throws and no interceptor is built.
        return ExpiredSessionInterceptor(
            scope.get<SnackbarProvider>(),
            scope.get<AuthenticationDataController>(),
            scope.get<UserProfileDataController>(),
            scope.get<Moshi>(),
            scope.get<LuxNavInterceptor>()
        )
    }
}
