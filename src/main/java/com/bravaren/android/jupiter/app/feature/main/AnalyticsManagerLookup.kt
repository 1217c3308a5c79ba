/*
 * Resolves an AnalyticsManager from Koin for a component, so the lookup can be passed wherever a
 * zero-argument factory is expected.
 */
package com.bravaren.android.jupiter.app.feature.main

import android.content.ComponentCallbacks
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class AnalyticsManagerLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<AnalyticsManager> {
    /**
     * Each call asks the component's Koin scope again; Koin throws if no matching definition
     * exists.
     */
    override operator fun invoke(): AnalyticsManager =
            callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
}
