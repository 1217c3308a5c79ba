/*
 * Builds UpcomingEscapesResources from a single dependency, looked up in the Koin scope by its
 * constructor argument's type. Any parameters passed in are ignored.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.layout.ui.components.upcoming.UpcomingEscapesResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpcomingEscapesResourcesDefinition :
    Function2<Scope, ParametersHolder, UpcomingEscapesResources> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): UpcomingEscapesResources {
        return UpcomingEscapesResources(scope.get())
    }
}
