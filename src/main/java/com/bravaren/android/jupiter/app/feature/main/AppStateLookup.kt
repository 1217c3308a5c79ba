/*
 * Resolves the AppState from the component's Koin scope, using the stored qualifier and
 * parameters, whenever the lookup is invoked as a function.
 */
package com.bravaren.android.jupiter.app.feature.main

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class AppStateLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<AppState> {
    /**
     * The parameters lambda is passed along unevaluated, so Koin evaluates it during resolution.
     */
    override operator fun invoke(): AppState =
            callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
}
