/*
 * Builds the LuxMCIntentAdapter from the Koin-bound WebUriBuilder and Moshi; both are unqualified
 * lookups, so the default bindings of those types are used.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.push.mc.LuxMCIntentAdapter
import com.bravaren.core.domain.utils.WebUriBuilder
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LuxMCIntentAdapterFactory : Function2<Scope, ParametersHolder, LuxMCIntentAdapter> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): LuxMCIntentAdapter {
        return LuxMCIntentAdapter(
            webUriBuilder = scope.get<WebUriBuilder>(null, null),
            moshi = scope.get<Moshi>(null, null),
        )
    }
}
