/*
 * Creates the LaunchFlowCoordinator from the authentication repository and local user data storage
 * found in the Koin scope; the parameters holder is unused.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.launch.LaunchFlowCoordinator
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LaunchFlowCoordinatorFactory : Function2<Scope, ParametersHolder, LaunchFlowCoordinator> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): LaunchFlowCoordinator {
        // mainKoinModule registers this as single, so both dependencies are resolved once and kept
        // for the container's lifetime.
        return LaunchFlowCoordinator(
            authenticationRepository = scope.get<AuthenticationRepository>(null, null),
            localUserDataStorage = scope.get<LocalUserDataStorage>(null, null),
        )
    }
}
