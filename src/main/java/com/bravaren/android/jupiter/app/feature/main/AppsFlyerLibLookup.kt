/*
 * Resolves the AppsFlyerLib instance from the component's Koin scope each time it is invoked, so
 * it fits any zero-argument factory slot.
 */
package com.bravaren.android.jupiter.app.feature.main

import android.content.ComponentCallbacks
import com.appsflyer.AppsFlyerLib
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class AppsFlyerLibLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<AppsFlyerLib> {
    /**
     * Nothing is cached here; whether the same object returns depends on its Koin definition.
     */
    override operator fun invoke(): AppsFlyerLib =
            callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
}
