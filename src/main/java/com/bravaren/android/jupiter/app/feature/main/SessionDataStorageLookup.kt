/*
 * Resolves SessionDataStorage from the component's Koin scope on demand, letting callers hold a
 * zero-argument function instead of the storage itself.
 */
package com.bravaren.android.jupiter.app.feature.main

import android.content.ComponentCallbacks
import com.bravaren.core.domain.repository.SessionDataStorage
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class SessionDataStorageLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<SessionDataStorage> {
    /**
     * Evaluated per call; an absent definition makes Koin throw here rather than at construction.
     */
    override operator fun invoke(): SessionDataStorage =
            callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
}
