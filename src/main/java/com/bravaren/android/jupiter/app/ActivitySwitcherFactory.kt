/*
 * Builds the ActivitySwitcher for Koin by wrapping the Context resolved from the calling scope in
 * a MainActivitySwitcher; the parameters holder is ignored.
 */
package com.bravaren.android.jupiter.app

import android.content.Context
import com.bravaren.android.jupiter.app.feature.main.MainActivitySwitcher
import com.bravaren.core.domain.utils.ActivitySwitcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ActivitySwitcherFactory : Function2<Scope, ParametersHolder, ActivitySwitcher> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): ActivitySwitcher {
        // Null qualifier and null parameters ask Koin for the default Context binding.
        return MainActivitySwitcher(scope.get<Context>(null, null))
    }
}
