/*
 * Configures the NewRelic builder with the application token from the KoinProperties binding and a
 * fixed log level, then returns the builder; start is not called here.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.core.domain.utils.KoinProperties
import com.newrelic.agent.android.NewRelic
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NewRelicFactory : Function2<Scope, ParametersHolder, NewRelic> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): NewRelic {
        return NewRelic
            .withApplicationToken(scope.get<KoinProperties>(null, null).newrelicApplicationToken)
            .withLogLevel(6)
    }
}
