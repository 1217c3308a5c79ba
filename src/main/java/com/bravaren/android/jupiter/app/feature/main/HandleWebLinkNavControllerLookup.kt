/*
 * Resolves a LuxNavController from the component's Koin scope, with the qualifier chosen at
 * construction telling apart which controller definition is returned.
 */
package com.bravaren.android.jupiter.app.feature.main

import android.content.ComponentCallbacks
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class HandleWebLinkNavControllerLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<LuxNavController> {
    /**
     * Each invocation repeats the lookup; the qualifier is the only thing separating this from
     * other LuxNavController lookups.
     */
    override operator fun invoke(): LuxNavController =
            callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
}
