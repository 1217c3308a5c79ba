/*
 * Builds a CustomHeaderInterceptor for Koin by resolving its five collaborators from the given
 * scope and passing them positionally to the constructor.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.CustomHeaderInterceptor
import com.bravaren.core.domain.provider.BuildConfigProvider
import com.bravaren.core.domain.repository.AnalyticsDataStorage
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.UserProfileDataController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * As a Function2 over Scope and ParametersHolder, the object can be handed to a Koin definition in
 * place of a lambda; parametersHolder is ignored.
 */
object CustomHeaderInterceptorFactory : Function2<Scope, ParametersHolder, CustomHeaderInterceptor> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CustomHeaderInterceptor {
        return CustomHeaderInterceptor(
            scope.get<SessionDataStorage>(),
            scope.get<AnalyticsDataStorage>(),
            scope.get<BuildConfigProvider>(),
            scope.get<UserProfileDataController>(),
            scope.get<LocalUserDataStorage>()
        )
    }
}
