package com.bravaren.android.jupiter.app.feature.main

import android.content.ComponentCallbacks
import com.newrelic.agent.android.NewRelic
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves NewRelic from the callbacks' Koin scope on every invoke, so nothing is cached here.
 */
internal class NewRelicLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<NewRelic> {
    override operator fun invoke(): NewRelic =
            callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
}
