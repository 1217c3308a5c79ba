/*
 * Supplies Koin with an AppStateImpl that needs no dependencies; mainKoinModule registers it as
 * single, so the whole container shares one instance.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.main.AppState
import com.bravaren.android.jupiter.app.feature.main.AppStateImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppStateFactory : Function2<Scope, ParametersHolder, AppState> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): AppState {
        return AppStateImpl()
    }
}
