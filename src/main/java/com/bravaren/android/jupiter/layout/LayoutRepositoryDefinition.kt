/*
 * Builds the LayoutRepositoryImpl but exposes it only as the LayoutRepository interface, with its
 * API service, IO dispatcher, Moshi and request handler all resolved from the Koin scope.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.layout.repository.LayoutRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LayoutRepositoryDefinition :
    Function2<Scope, ParametersHolder, LayoutRepository> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LayoutRepository {
        return LayoutRepositoryImpl(
            apiService = scope.get(),
            ioDispatcher = scope.get(),
            moshi = scope.get(),
            requestHandler = scope.get(),
        )
    }
}
