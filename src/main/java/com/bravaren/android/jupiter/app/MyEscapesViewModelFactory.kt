/*
 * Builds a MyEscapesViewModel for Koin from four dependencies looked up in the given scope,
 * creating a new instance on every call.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.escapes.MyEscapesViewModel
import com.bravaren.android.jupiter.app.feature.escapes.MyTripsRepository
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MyEscapesViewModelFactory :
        Function2<Scope, ParametersHolder, MyEscapesViewModel> {
    /**
     * Injection-time parameters are unused. If any of the four types has no definition reachable
     * from this scope, scope.get throws and no view model is built.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): MyEscapesViewModel =
            MyEscapesViewModel(
                    authenticationRepository = scope.get<AuthenticationRepository>(),
                    metadataRepository = scope.get<MetadataRepository>(),
                    tripsRepository = scope.get<MyTripsRepository>(),
                    webUriBuilder = scope.get<WebUriBuilder>()
            )
}
