/*
 * Creates a fresh BottomNavBarVisibilityController on every call. The controller takes no
 * constructor arguments, so nothing is resolved from the Koin scope.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.main.BottomNavBarVisibilityController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BottomNavBarVisibilityControllerDefinition :
    (Scope, ParametersHolder) -> BottomNavBarVisibilityController {
    override fun invoke(scope: Scope, params: ParametersHolder): BottomNavBarVisibilityController {
        return BottomNavBarVisibilityController()
    }
}
