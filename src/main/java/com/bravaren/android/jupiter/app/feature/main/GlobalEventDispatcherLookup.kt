/*
 * Resolves a GlobalEventDispatcher from the component's Koin scope on demand, using the qualifier
 * and parameters fixed at construction.
 */
package com.bravaren.android.jupiter.app.feature.main

import android.content.ComponentCallbacks
import com.bravaren.core.domain.GlobalEventDispatcher
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class GlobalEventDispatcherLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<GlobalEventDispatcher> {
    /**
     * With a null qualifier Koin resolves the unqualified definition; a missing definition makes
     * this call throw.
     */
    override operator fun invoke(): GlobalEventDispatcher =
            callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
}
